/*
 * Logger with no behaviour of its own; LogManager selects it when logging is enabled.
 */
package app.logging.impl;

import app.logging.Logger;

public class AndroidLogger implements Logger {


    public AndroidLogger() {
        // Default constructor.
    }
}
