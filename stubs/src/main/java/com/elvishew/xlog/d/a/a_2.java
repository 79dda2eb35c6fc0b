// Stand-in for xlog's FilePrinter and its Builder under their obfuscated names: appends lines to log files.
package com.elvishew.xlog.d.a;

import com.elvishew.xlog.d.Printer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class a_2 implements Printer {
    private final File folder;
    private final com.elvishew.xlog.d.a.c.b_2 fileNameGenerator;
    private final com.elvishew.xlog.d.a.b.b_2 cleanStrategy;
    private final com.elvishew.xlog.a.a_2 flattener;

    private a_2(a_3 builder) {
        folder = new File(builder.folder);
        fileNameGenerator = builder.fileNameGenerator;
        cleanStrategy = builder.cleanStrategy;
        flattener = builder.flattener;
    }

    @Override
    public synchronized void println(int level, String tag, String message) {
        folder.mkdirs();
        if (cleanStrategy != null) {
            File[] files = folder.listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (cleanStrategy.a(file)) {
                    file.delete();
                }
            }
        }
        File file = new File(folder, fileNameGenerator.a(System.currentTimeMillis()));
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(flattener.a(System.currentTimeMillis(), level, tag, message));
            writer.write("\n");
        } catch (IOException e) {
            System.err.println("xlog: cannot write " + file + ": " + e);
        }
    }

    public static class a_3 {
        private final String folder;
        private com.elvishew.xlog.d.a.c.b_2 fileNameGenerator = new com.elvishew.xlog.d.a.c.b_2();
        private com.elvishew.xlog.d.a.b.b_2 cleanStrategy;
        private com.elvishew.xlog.a.a_2 flattener = new com.elvishew.xlog.a.a_2();

        public a_3(String folder) {
            this.folder = folder;
        }

        public a_3 a(com.elvishew.xlog.d.a.c.b_2 generator) { fileNameGenerator = generator; return this; }
        public a_3 a(com.elvishew.xlog.d.a.a.c_2 backupStrategy) { return this; }
        public a_3 a(com.elvishew.xlog.d.a.b.b_2 strategy) { cleanStrategy = strategy; return this; }
        public a_3 a(com.elvishew.xlog.a.a_2 flattener) { this.flattener = flattener; return this; }
        public a_2 a() { return new a_2(this); }
    }
}
