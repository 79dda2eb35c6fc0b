/*
 * Holds OkHttp client settings, made through the nested Builder and later pushed onto an
 * OkHttpClient.Builder by ClientConfigurer. Builder setters record values, with timeouts converted
 * to int milliseconds. build() first fills defaults for non-positive timeouts and a missing socket
 * factory, then copies every field into the new HttpConfig. fromSettings bridges from the
 * com.garrolia.HttpConfig settings object, turning its timeouts, pinned hosts, pins and hostname
 * verifier into a pre-filled Builder that the caller still has to build().
 */
package com.garrolia.client;

import com.garrolia.log.Logger;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.Protocol;

/**
 * Config for {@link HttpEngine#updateConfig(HttpConfig)}
 */
public class HttpConfig {
  public static class Builder {
    /**
     * -1 marks a timeout as unset; validateDefaults swaps any value at or below 0 for a default at
     * build time.
     */
    private int connectTimeout = -1;

    private int readTimeout = -1;

    private int writeTimeout = -1;

    private Proxy proxy;

    private ProxySelector proxySelector;

    private CookieJar cookieJar;

    private Cache cache;

    private SocketFactory socketFactory;

    private SSLSocketFactory sslSocketFactory;

    private HostnameVerifier hostnameVerifier;

    private CertificatePinner certificatePinner;

    private Authenticator authenticator;

    private Authenticator proxyAuthenticator;

    private ConnectionPool connectionPool;

    private Dispatcher dispatcher;

    private List<Protocol> protocols;

    private List<ConnectionSpec> connectionSpecs;

    private Dns dns;

    /**
     * Both redirect kinds default to being followed, and ClientConfigurer always copies both flags
     * onto the client.
     */
    private boolean followRedirects = true;

    private boolean followSslRedirects = true;

    private boolean retryOnConnectionFailure = true;

    public final Builder connectTimeout(long timeout, TimeUnit unit) {
      // toMillis then an int cast, e.g. 2 SECONDS becomes 2000; a span above Integer.MAX_VALUE ms
      // wraps on the cast, possibly to a negative value that build() then replaces with the
      // default.
      connectTimeout = (int) unit.toMillis(timeout);
      return this;
    }

    public final Builder readTimeout(long timeout, TimeUnit unit) {
      readTimeout = (int) unit.toMillis(timeout);
      return this;
    }

    public final Builder writeTimeout(long timeout, TimeUnit unit) {
      writeTimeout = (int) unit.toMillis(timeout);
      return this;
    }

    public final Builder socketFactory(SocketFactory socketFactory) {
      this.socketFactory = socketFactory;
      return this;
    }

    public final Builder hostnameVerifier(HostnameVerifier hostnameVerifier) {
      this.hostnameVerifier = hostnameVerifier;
      return this;
    }

    public final Builder certificatePinner(CertificatePinner certificatePinner) {
      this.certificatePinner = certificatePinner;
      return this;
    }

    /** Validates that the options for the builder are valid or using defaults.
     *
     * @return The {@link HttpConfig} built from the {@link Builder}
     */
    public HttpConfig build() {
      // Defaults are filled before the constructor copies the fields, and they are written back
      // into this Builder, so a later build() on it sees 30000 rather than -1.
      validateDefaults();
      return new HttpConfig(this);
    }

    private void validateDefaults() {
      // Example: a Builder never given a connect timeout holds -1, so the config gets 30000 ms,
      // while read and write fall back to 60000 ms. A caller's 0 is replaced too, so OkHttp's
      // zero-means-no-timeout can't be chosen through this Builder.
      if (connectTimeout <= 0) {
        connectTimeout = 30000;
      }
      if (readTimeout <= 0) {
        readTimeout = 60000;
      }
      if (writeTimeout <= 0) {
        writeTimeout = 60000;
      }
      // A null socket factory becomes the JVM default held by DefaultSockets, which
      // ClientConfigurer applies unconditionally.
      if (socketFactory == null) {
        socketFactory = DefaultSockets.DEFAULT;
      }
    }
  }

  private final int connectTimeout;

  private final int readTimeout;

  private final int writeTimeout;

  private final Proxy proxy;

  private final ProxySelector proxySelector;

  private final CookieJar cookieJar;

  private final SocketFactory socketFactory;

  private final SSLSocketFactory sslSocketFactory;

  private final Cache cache;

  private final HostnameVerifier hostnameVerifier;

  private final CertificatePinner certificatePinner;

  private final Authenticator authenticator;

  private final Authenticator proxyAuthenticator;

  private final List<Protocol> protocols;

  private final List<ConnectionSpec> connectionSpecs;

  private final Dispatcher dispatcher;

  private final ConnectionPool connectionPool;

  private boolean followRedirects = true;

  private boolean followSslRedirects = true;

  @SuppressFBWarnings("URF_UNREAD_FIELD")
  private boolean retryOnConnectionFailure = true;

  private final Dns dns;

  /**
   * Public, so a config can also be made straight from a Builder without build(); then no defaults
   * are filled and unset timeouts stay -1.
   */
  public HttpConfig(Builder builder) {
    connectTimeout = builder.connectTimeout;
    readTimeout = builder.readTimeout;
    writeTimeout = builder.writeTimeout;
    proxy = builder.proxy;
    proxySelector = builder.proxySelector;
    cookieJar = builder.cookieJar;
    socketFactory = builder.socketFactory;
    sslSocketFactory = builder.sslSocketFactory;
    cache = builder.cache;
    hostnameVerifier = builder.hostnameVerifier;
    certificatePinner = builder.certificatePinner;
    authenticator = builder.authenticator;
    proxyAuthenticator = builder.proxyAuthenticator;
    protocols = builder.protocols;
    connectionSpecs = builder.connectionSpecs;
    dispatcher = builder.dispatcher;
    connectionPool = builder.connectionPool;
    dns = builder.dns;

    followRedirects = builder.followRedirects;
    followSslRedirects = builder.followSslRedirects;
    retryOnConnectionFailure = builder.retryOnConnectionFailure;
  }

  public final int getConnectTimeout() {
    return connectTimeout;
  }

  public int getReadTimeout() {
    return readTimeout;
  }

  public final int getWriteTimeout() {
    return writeTimeout;
  }

  public final Proxy getProxy() {
    return proxy;
  }

  public final ProxySelector getProxySelector() {
    return proxySelector;
  }

  public final CookieJar getCookieJar() {
    return cookieJar;
  }

  public final Cache getCache() {
    return cache;
  }

  public final SocketFactory getSocketFactory() {
    return socketFactory;
  }

  public final SSLSocketFactory getSslSocketFactory() {
    return sslSocketFactory;
  }
  public final HostnameVerifier getHostnameVerifier() {
    return hostnameVerifier;
  }

  public final CertificatePinner getCertificatePinner() {
    return certificatePinner;
  }

  public final Authenticator getAuthenticator() {
    return authenticator;
  }

  public final Authenticator getProxyAuthenticator() {
    return proxyAuthenticator;
  }

  public final List<Protocol> getProtocols() {
    return protocols;
  }

  public final List<ConnectionSpec> getConnectionSpecs() {
    return connectionSpecs;
  }

  public final Dispatcher getDispatcher() {
    return dispatcher;
  }

  public final ConnectionPool getConnectionPool() {
    return connectionPool;
  }

  public final boolean isFollowRedirects() {
    return followRedirects;
  }

  public final boolean isFollowSslRedirects() {
    return followSslRedirects;
  }

  /**
   * Simply uses the value of the properties to populate the {@link HttpConfig.Builder}.
   */
  public static Builder fromSettings(com.garrolia.HttpConfig settings) {
    // Values are taken as milliseconds; non-positive ones become defaults only when the returned
    // Builder is built.
    int connectTimeout = settings.getConnectTimeout();
    int readTimeout = settings.getReadTimeout();
    int writeTimeout = settings.getWriteTimeout();
    String[] pinnedHosts = settings.getPinnedHosts();
    String[] pins = settings.getCertificatePins();
    HostnameVerifier verifier = settings.getHostnameVerifier();

    CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();

    // Every host is pinned to the whole pins array: hosts {a, b} with pins {p1, p2} give a→{p1,
    // p2} and b→{p1, p2}. With no hosts the pinner is empty, and a null array makes the loop throw
    // NullPointerException.
    for (String host : pinnedHosts) {
      pinnerBuilder.add(host, pins);
    }

    Logger.debug("Connect Timeout : " + connectTimeout + "\n Read timeout : " + readTimeout
        + "\n Write timeout : " + writeTimeout);

    // Returns the Builder rather than a config so the caller can adjust it; OkHttpEngine builds it
    // at once when no explicit config is given.
    return new HttpConfig.Builder().connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
        .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
        .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
        .socketFactory(DefaultSockets.DEFAULT)
        .certificatePinner(pinnerBuilder.build())
        .hostnameVerifier(verifier);
  }
}
