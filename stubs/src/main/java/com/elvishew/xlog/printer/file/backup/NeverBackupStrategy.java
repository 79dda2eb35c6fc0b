// Stand-in for xlog's NeverBackupStrategy: log files are never backed up.
package com.elvishew.xlog.printer.file.backup;

public class NeverBackupStrategy {}
