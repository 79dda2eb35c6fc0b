// Stand-in for xlog's DefaultJsonFormatter under its obfuscated name (the app only installs it).
package com.elvishew.xlog.formatter.b.a;

public class a_2 {}
