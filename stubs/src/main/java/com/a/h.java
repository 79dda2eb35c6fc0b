// Stand-in for PRDownloader's PRDownloaderConfig (obfuscated name) and its builder.
package com.a;

public class h {
    final boolean databaseEnabled;
    final int readTimeout;
    final int connectTimeout;

    h(Builder b) {
        databaseEnabled = b.databaseEnabled;
        readTimeout = b.readTimeout;
        connectTimeout = b.connectTimeout;
    }

    /** newBuilder */
    public static Builder f() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "database " + databaseEnabled + ", read timeout " + readTimeout + ", connect timeout " + connectTimeout;
    }

    public static class Builder {
        boolean databaseEnabled;
        int readTimeout = 20000;
        int connectTimeout = 20000;

        /** setDatabaseEnabled */
        public Builder a(boolean enabled) {
            databaseEnabled = enabled;
            return this;
        }

        /** setReadTimeout */
        public Builder a(int ms) {
            readTimeout = ms;
            return this;
        }

        /** setConnectTimeout */
        public Builder b(int ms) {
            connectTimeout = ms;
            return this;
        }

        /** build */
        public h a() {
            return new h(this);
        }
    }
}
