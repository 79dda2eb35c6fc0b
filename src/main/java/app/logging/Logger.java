package app.logging;

/**
 * A simple abstraction for the logging functionality that the application uses.
 */
public interface Logger {

}
