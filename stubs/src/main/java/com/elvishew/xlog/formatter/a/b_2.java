// Stand-in for xlog's DefaultBorderFormatter under its obfuscated name: draws a box around the segments.
package com.elvishew.xlog.formatter.a;

import com.elvishew.xlog.c.c_2;

public class b_2 {
    public String a(String[] segments) {
        StringBuilder out = new StringBuilder("╔════════════════════════════════════════");
        for (int i = 0; i < segments.length; i++) {
            if (i > 0) {
                out.append(c_2.a).append("╟────────────────────────────────────────");
            }
            for (String line : segments[i].split("\n")) {
                out.append(c_2.a).append("║ ").append(line);
            }
        }
        return out.append(c_2.a).append("╚════════════════════════════════════════").toString();
    }
}
