// Stand-in for xlog's DefaultXmlFormatter under its obfuscated name (the app only installs it).
package com.elvishew.xlog.formatter.b.d;

public class a_2 {}
