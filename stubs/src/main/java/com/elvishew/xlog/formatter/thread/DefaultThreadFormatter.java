// Stand-in for xlog's DefaultThreadFormatter.
package com.elvishew.xlog.formatter.thread;

public class DefaultThreadFormatter {
    public String format(Thread thread) {
        return "Thread: " + thread.getName();
    }
}
