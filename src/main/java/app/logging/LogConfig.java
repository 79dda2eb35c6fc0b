/*
 * Holds the logging subsystem's settings and is built only through Builder; the private
 * constructor copies the builder's enabled flag and logger. Builder exposes only setEnabled, so
 * built configs carry a null logger, and LogManager then chooses its logger from the enabled flag.
 */
package app.logging;

/**
 * The configuration for the logging subsystem. Use {@link Builder} to create an instance of
 * this class.
 */
public class LogConfig {

    private boolean enabled = false;
    private Logger logger;

    private LogConfig(Builder builder) {
        this.enabled = builder.enabled;
        this.logger = builder.logger;
        init();
    }

    private void init() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Logger getLogger() {
        return logger;
    }

    public static class Builder {

        private boolean enabled = false;
        private Logger logger;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public LogConfig build() {
            final LogConfig config = new LogConfig(this);
            return config;
        }
    }
}
