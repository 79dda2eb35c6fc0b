/*
 * Logger that does nothing; LogManager selects it when logging is disabled.
 */
package app.logging.impl;

import app.logging.Logger;

public class SilentLogger implements Logger {
    //Do nothing
}
