package com.elvatra.internal;

/**
 * Defaults of the download requests: 20 s for each timeout, and this library's own user agent.
 */
public class Config {

    private static final Config INSTANCE = new Config();
    private static final int DEFAULT_TIMEOUT = 20000;

    public static Config getInstance() {
        return INSTANCE;
    }

    public String getUserAgent() {
        return "elvatra";
    }

    public int getConnectTimeout() {
        return DEFAULT_TIMEOUT;
    }

    public int getReadTimeout() {
        return DEFAULT_TIMEOUT;
    }
}
