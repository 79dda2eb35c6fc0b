package app.logging.impl.formatter;

import com.elvishew.xlog.c.c_2;
import com.elvishew.xlog.formatter.a.b_2;

public class FenronexFormatter extends b_2 {

    @Override
    public String a(String[] data) {
        // Null or empty input yields an empty string, with no header line.
        if (data == null || data.length == 0) {
            return "";
        }
        return "\n" + " Fenronex" + c_2.a + super.a(data);
    }

}
