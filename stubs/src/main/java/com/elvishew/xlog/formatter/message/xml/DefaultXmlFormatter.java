// Stand-in for xlog's DefaultXmlFormatter (the app only installs it).
package com.elvishew.xlog.formatter.message.xml;

public class DefaultXmlFormatter {}
