package com.elvatra.internal;

import com.a.g_2;
import com.a.h;

/**
 * Defaults of the download requests. The timeouts are the ones the app gives the downloader at
 * start (com.a.h), or 20 s each before that; the user agent is this library's own.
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
        h config = g_2.getConfig();
        return config != null ? config.getConnectTimeout() : DEFAULT_TIMEOUT;
    }

    public int getReadTimeout() {
        h config = g_2.getConfig();
        return config != null ? config.getReadTimeout() : DEFAULT_TIMEOUT;
    }
}
