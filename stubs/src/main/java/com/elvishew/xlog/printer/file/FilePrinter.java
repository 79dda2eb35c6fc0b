// Stand-in for xlog's FilePrinter and its Builder: appends lines to log files.
package com.elvishew.xlog.printer.file;

import com.elvishew.xlog.printer.Printer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class FilePrinter implements Printer {
    private final File folder;
    private final com.elvishew.xlog.printer.file.naming.DateFileNameGenerator fileNameGenerator;
    private final com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy cleanStrategy;
    private final com.elvishew.xlog.flattener.ClassicFlattener flattener;

    private FilePrinter(Builder builder) {
        folder = new File(builder.folder);
        fileNameGenerator = builder.fileNameGenerator;
        cleanStrategy = builder.cleanStrategy;
        flattener = builder.flattener;
    }

    @Override
    public synchronized void println(int level, String tag, String message) {
        folder.mkdirs();
        // Old files are checked on every line here, while xlog cleans only when it starts a new
        // log file.
        if (cleanStrategy != null) {
            File[] files = folder.listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (cleanStrategy.shouldClean(file)) {
                    file.delete();
                }
            }
        }
        File file = new File(folder, fileNameGenerator.generateFileName(System.currentTimeMillis()));
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(flattener.flatten(System.currentTimeMillis(), level, tag, message));
            writer.write("\n");
        } catch (IOException e) {
            System.err.println("xlog: cannot write " + file + ": " + e);
        }
    }

    public static class Builder {
        private final String folder;
        private com.elvishew.xlog.printer.file.naming.DateFileNameGenerator fileNameGenerator = new com.elvishew.xlog.printer.file.naming.DateFileNameGenerator();
        private com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy cleanStrategy;
        private com.elvishew.xlog.flattener.ClassicFlattener flattener = new com.elvishew.xlog.flattener.ClassicFlattener();

        public Builder(String folder) {
            this.folder = folder;
        }

        public Builder fileNameGenerator(com.elvishew.xlog.printer.file.naming.DateFileNameGenerator generator) { fileNameGenerator = generator; return this; }
        public Builder backupStrategy(com.elvishew.xlog.printer.file.backup.NeverBackupStrategy backupStrategy) { return this; }
        public Builder cleanStrategy(com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy strategy) { cleanStrategy = strategy; return this; }
        public Builder flattener(com.elvishew.xlog.flattener.ClassicFlattener flattener) { this.flattener = flattener; return this; }
        public FilePrinter build() { return new FilePrinter(this); }
    }
}
