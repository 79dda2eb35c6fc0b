// Stand-in for xlog's ConsolePrinter: prints to standard output.
package com.elvishew.xlog.printer;

public class ConsolePrinter implements Printer {
    @Override
    public void println(int level, String tag, String message) {
        System.out.println(tag + ": " + message);
    }
}
