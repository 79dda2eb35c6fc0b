package com.garrolia;

import com.garrolia.cache.Listener;
import com.garrolia.client.HttpEngine;
import com.garrolia.convert.Converter;
import com.garrolia.converter.gson.GsonConverterFactory;
import com.garrolia.request.listener.NoOpRequestListener;
import com.garrolia.request.listener.RequestListener;
import com.garrolia.retry.DefaultHostResolver;
import com.garrolia.retry.HostResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Interceptor;

/**
 * Built only through ConfigBuilder. Null or zero fields get defaults in applyDefaults; cache,
 * policy, hostnameVerifier and interceptors have no default and can stay null.
 */
public class HttpConfig {
    private HttpEngine cache;
    private com.garrolia.client.HttpConfig policy;
    private boolean logging;
    private RequestListener connectionFactory;
    private HostResolver cookieJar;
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    private String[] pinnedHosts;
    private String[] ignoredHosts;
    private HostnameVerifier hostnameVerifier;
    private HeaderProvider headerProvider;
    private ServiceProvider serviceProvider;
    private List<Interceptor> interceptors;
    private Converter.ConverterFactory executor;
    private boolean debug;

    /**
     * Only the fields with setters here can be chosen. The others stay null or zero in the builder
     * and take their defaults from applyDefaults.
     */
    public static class ConfigBuilder {
        private HttpEngine cache;
        private com.garrolia.client.HttpConfig policy;
        private boolean logging;
        private RequestListener connectionFactory;
        private HostResolver cookieJar;
        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;
        private String[] pinnedHosts;
        private String[] ignoredHosts;
        private HostnameVerifier hostnameVerifier;
        private HeaderProvider headerProvider;
        private ServiceProvider serviceProvider;
        private List<Interceptor> interceptors;
        private Converter.ConverterFactory executor;
        private boolean debug;

        public ConfigBuilder setPolicy(com.garrolia.client.HttpConfig policy) {
            this.policy = policy;
            return this;
        }

        public ConfigBuilder setLogging(boolean logging) {
            this.logging = logging;
            return this;
        }

        /**
         * Zero means "use the default". A negative value is kept as given.
         */
        public ConfigBuilder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public ConfigBuilder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public ConfigBuilder setWriteTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public ConfigBuilder setHeaderProvider(HeaderProvider headerProvider) {
            this.headerProvider = headerProvider;
            return this;
        }

        /**
         * Arrays.asList returns a fixed-size list backed by the argument array, so adding to or
         * removing from getInterceptors() throws UnsupportedOperationException.
         */
        public ConfigBuilder setInterceptors(Interceptor... interceptors) {
            this.interceptors = Arrays.asList(interceptors);
            return this;
        }

        public ConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public HttpConfig build() {
            return new HttpConfig(this);
        }
    }

    public HttpEngine getCache() {
        return cache;
    }

    public com.garrolia.client.HttpConfig getPolicy() {
        return policy;
    }

    public boolean getLogging() {
        return logging;
    }

    public Converter.ConverterFactory getExecutor() {
        return executor;
    }

    public RequestListener getConnectionFactory() {
        return connectionFactory;
    }

    public HostResolver getCookieJar() {
        return cookieJar;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public String[] getPinnedHosts() {
        // Returns a copy, so callers cannot change the stored array. Never null after
        // applyDefaults; empty by default.
        return Arrays.copyOf(pinnedHosts, pinnedHosts.length);
    }

    public String[] getCertificatePins() {
        return Arrays.copyOf(ignoredHosts, ignoredHosts.length);
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public HeaderProvider getHeaderProvider() {
        return headerProvider;
    }

    public ServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    public List<Interceptor> getInterceptors() {
        // Null if setInterceptors was never called.
        return interceptors;
    }

    public boolean getDebug() {
        return debug;
    }

    private HttpConfig(ConfigBuilder builder) {
        this.cache = builder.cache;
        this.policy = builder.policy;
        this.logging = builder.logging;
        this.connectionFactory = builder.connectionFactory;
        this.cookieJar = builder.cookieJar;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.pinnedHosts = builder.pinnedHosts;
        this.ignoredHosts = builder.ignoredHosts;
        this.hostnameVerifier = builder.hostnameVerifier;
        this.headerProvider = builder.headerProvider;
        this.serviceProvider = builder.serviceProvider;
        this.interceptors = builder.interceptors;
        this.executor = builder.executor;
        this.debug = builder.debug;

        // Must run after the builder fields are copied, because it tests those fields for null or
        // zero.
        applyDefaults();
    }

    private void applyDefaults() {
        executor = executor == null ? GsonConverterFactory.create() : executor;
        connectionFactory = connectionFactory == null ? new NoOpRequestListener() : connectionFactory;
        cookieJar = cookieJar == null ? new DefaultHostResolver() : cookieJar;
        // Zero stands for "unset", so 0 cannot be kept. The defaults are connect 30000, read 60000
        // and write 60000.
        connectTimeout = connectTimeout == 0 ? 30000 : connectTimeout;
        readTimeout = readTimeout == 0 ? 60000 : readTimeout;
        writeTimeout = writeTimeout == 0 ? 60000 : writeTimeout;
        pinnedHosts = pinnedHosts == null ? new String[0] : pinnedHosts;
        ignoredHosts = ignoredHosts == null ? new String[0] : ignoredHosts;
        // The default provider returns a new list on each call, so one caller's changes never
        // reach another.
        headerProvider = headerProvider == null ? new HeaderProvider() {
            @Override
            public List<NameValuePair> getHeaders() {
                return new ArrayList<>();
            }
        } : headerProvider;
        serviceProvider = serviceProvider == null ? new ServiceProvider() {
            @Override
            public Map<String, Listener> getServices() {
                return new HashMap<>();
            }
        } : serviceProvider;
    }

}
