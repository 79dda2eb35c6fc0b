// Stand-in for xlog's DefaultJsonFormatter (the app only installs it).
package com.elvishew.xlog.formatter.message.json;

public class DefaultJsonFormatter {}
