// Stand-in for xlog's DefaultThreadFormatter under its obfuscated name.
package com.elvishew.xlog.formatter.d;

public class a_2 {
    public String a(Thread thread) {
        return "Thread: " + thread.getName();
    }
}
