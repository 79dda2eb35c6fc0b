/*
 * XLog border formatter that puts a newline and a " Fenronex" header line before the default
 * bordered block; null or empty input yields an empty string.
 */
package app.logging.impl.formatter;

import com.elvishew.xlog.internal.SystemCompat;
import com.elvishew.xlog.formatter.border.DefaultBorderFormatter;

public class FenronexFormatter extends DefaultBorderFormatter {

    @Override
    public String format(String[] data) {
        if (data == null || data.length == 0) {
            return "";
        }
        return "\n" + " Fenronex" + SystemCompat.lineSeparator + super.format(data);
    }

}
