/*
 * Holds the settings for the HTTP layer: timeouts, logging and debug flags, header and service
 * providers, interceptors, converter, request listener, host resolver and pinning arrays. The
 * nested ConfigBuilder collects values through chained setters, and build() hands the builder to
 * the private constructor, which copies every field and then runs applyDefaults to replace null
 * references and zero timeouts. After that the object is read only through getters, and the two
 * array getters hand out copies. The clientConfig field shares this class's simple name but is the
 * type from com.garrolia.client, so it is written fully qualified.
 */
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
 * Built only through ConfigBuilder. Null or zero fields get defaults in applyDefaults; engine,
 * clientConfig, hostnameVerifier and interceptors have no default and can stay null.
 */
public class HttpConfig {
    /**
     * Typed as the imported com.garrolia.client.HttpEngine, not the HttpEngine in this package.
     */
    private HttpEngine engine;
    private com.garrolia.client.HttpConfig clientConfig;
    private boolean logging;
    private RequestListener requestListener;
    private HostResolver hostResolver;
    /**
     * Zero means unset: applyDefaults turns 0 into 30000, while any other value, negative
     * included, is kept.
     */
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    /**
     * Never null after construction, because applyDefaults swaps null for an empty array; the same
     * holds for certificatePins.
     */
    private String[] pinnedHosts;
    private String[] certificatePins;
    private HostnameVerifier hostnameVerifier;
    private HeaderProvider headerProvider;
    private ServiceProvider serviceProvider;
    private List<Interceptor> interceptors;
    private Converter.ConverterFactory converterFactory;
    private boolean debug;

    /**
     * Each setter returns this same builder so calls chain. Any field left unset keeps its Java
     * default (null, 0 or false) until applyDefaults replaces it.
     */
    public static class ConfigBuilder {
        private HttpEngine engine;
        private com.garrolia.client.HttpConfig clientConfig;
        private boolean logging;
        private RequestListener requestListener;
        private HostResolver hostResolver;
        private int connectTimeout;
        private int readTimeout;
        private int writeTimeout;
        private String[] pinnedHosts;
        private String[] certificatePins;
        private HostnameVerifier hostnameVerifier;
        private HeaderProvider headerProvider;
        private ServiceProvider serviceProvider;
        private List<Interceptor> interceptors;
        private Converter.ConverterFactory converterFactory;
        private boolean debug;

        public ConfigBuilder setClientConfig(com.garrolia.client.HttpConfig clientConfig) {
            this.clientConfig = clientConfig;
            return this;
        }

        public ConfigBuilder setLogging(boolean logging) {
            this.logging = logging;
            return this;
        }

        /**
         * For example, setConnectTimeout(0) yields 30000 after build(), and setConnectTimeout(-1)
         * stays -1.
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
         * Arrays.asList wraps the varargs array in a fixed-size list, so add or remove on it
         * throws UnsupportedOperationException. Calling with no arguments stores an empty list,
         * not null.
         */
        public ConfigBuilder setInterceptors(Interceptor... interceptors) {
            this.interceptors = Arrays.asList(interceptors);
            return this;
        }

        public ConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Can be called repeatedly; each call builds a new HttpConfig from the builder's current
         * values, and those configs share the same interceptors list.
         */
        public HttpConfig build() {
            return new HttpConfig(this);
        }
    }

    public HttpEngine getEngine() {
        return engine;
    }

    public com.garrolia.client.HttpConfig getClientConfig() {
        return clientConfig;
    }

    public boolean getLogging() {
        return logging;
    }

    public Converter.ConverterFactory getConverterFactory() {
        return converterFactory;
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }

    public HostResolver getHostResolver() {
        return hostResolver;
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

    /**
     * Returns a copy so callers cannot change the stored array; pinnedHosts is non-null here
     * because applyDefaults ran in the constructor.
     */
    public String[] getPinnedHosts() {
        return Arrays.copyOf(pinnedHosts, pinnedHosts.length);
    }

    public String[] getCertificatePins() {
        return Arrays.copyOf(certificatePins, certificatePins.length);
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

    /**
     * Returns the stored list itself, which is null when setInterceptors was never called.
     */
    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public boolean getDebug() {
        return debug;
    }

    /**
     * Fields are copied before applyDefaults runs; in the reverse order the builder's nulls and
     * zeros would overwrite the defaults.
     */
    private HttpConfig(ConfigBuilder builder) {
        this.engine = builder.engine;
        this.clientConfig = builder.clientConfig;
        this.logging = builder.logging;
        this.requestListener = builder.requestListener;
        this.hostResolver = builder.hostResolver;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.pinnedHosts = builder.pinnedHosts;
        this.certificatePins = builder.certificatePins;
        this.hostnameVerifier = builder.hostnameVerifier;
        this.headerProvider = builder.headerProvider;
        this.serviceProvider = builder.serviceProvider;
        this.interceptors = builder.interceptors;
        this.converterFactory = builder.converterFactory;
        this.debug = builder.debug;

        applyDefaults();
    }

    private void applyDefaults() {
        // Each HttpConfig with a null field gets its own new default instance.
        converterFactory = converterFactory == null ? GsonConverterFactory.create() : converterFactory;
        requestListener = requestListener == null ? new NoOpRequestListener() : requestListener;
        hostResolver = hostResolver == null ? new DefaultHostResolver() : hostResolver;
        // Only an exact 0 triggers a default: read and write fall back to 60000, connect to 30000.
        connectTimeout = connectTimeout == 0 ? 30000 : connectTimeout;
        readTimeout = readTimeout == 0 ? 60000 : readTimeout;
        writeTimeout = writeTimeout == 0 ? 60000 : writeTimeout;
        pinnedHosts = pinnedHosts == null ? new String[0] : pinnedHosts;
        certificatePins = certificatePins == null ? new String[0] : certificatePins;
        // The default providers build a fresh empty list or map on every call, so a caller that
        // fills one result does not change what later calls return.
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
