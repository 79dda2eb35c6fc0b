// Stand-in for xlog's ConsolePrinter under its obfuscated name: prints to standard output.
package com.elvishew.xlog.d;

public class b_2 implements Printer {
    @Override
    public void println(int level, String tag, String message) {
        System.out.println(tag + ": " + message);
    }
}
