// Stand-in for xlog's FileLastModifiedCleanStrategy under its obfuscated name: old log files are deleted.
package com.elvishew.xlog.d.a.b;

import java.io.File;

public class b_2 {
    private final long maxTimeMillis;

    public b_2(long maxTimeMillis) {
        this.maxTimeMillis = maxTimeMillis;
    }

    /** Whether the file is old enough to be deleted. */
    public boolean a(File file) {
        return System.currentTimeMillis() - file.lastModified() > maxTimeMillis;
    }
}
