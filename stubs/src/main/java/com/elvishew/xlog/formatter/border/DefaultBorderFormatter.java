// Stand-in for xlog's DefaultBorderFormatter: draws a box around the segments.
package com.elvishew.xlog.formatter.border;

import com.elvishew.xlog.internal.SystemCompat;

public class DefaultBorderFormatter {
    /**
     * Empty input still gets a box here; xlog returns an empty string.
     */
    public String format(String[] segments) {
        StringBuilder out = new StringBuilder("╔════════════════════════════════════════");
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                out.append(SystemCompat.lineSeparator).append("╟────────────────────────────────────────");
            }
            for (String line : segments[i].split("\n")) {
                out.append(SystemCompat.lineSeparator).append("║ ").append(line);
            }
        }
        return out.append(SystemCompat.lineSeparator).append("╚════════════════════════════════════════").toString();
    }
}
