/*
 * Static shortcut to the application's debug flag; usable only after MainApplication.onCreate has
 * set the instance.
 */
package app.logging.util;

import app.fenronex.MainApplication;

public class DebugFlags {
    public static boolean isDebug(){
        return MainApplication.getInstance().isDebugEnabled();
    }
}
