// Stand-in for xlog's NeverBackupStrategy under its obfuscated name: log files are never backed up.
package com.elvishew.xlog.d.a.a;

public class c_2 {}
