// Stand-in for xlog's Printer: where a formatted log line goes.
package com.elvishew.xlog.printer;

public interface Printer {
    void println(int level, String tag, String message);
}
