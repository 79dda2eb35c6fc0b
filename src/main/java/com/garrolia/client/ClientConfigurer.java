/*
 * Copies an HttpConfig onto an OkHttpClient.Builder and builds the client. The three timeouts, the
 * socket factory and the two redirect flags are always written. Every other setting is applied
 * only when it is non-null, so on a builder taken from an existing client's newBuilder() the unset
 * fields keep that client's values.
 */
package com.garrolia.client;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ClientConfigurer {

  /**
   * Applies the {@link HttpConfig} into the {@link okhttp3.OkHttpClient.Builder}
   * and builds the client.
   */
  OkHttpClient applyConfig(OkHttpClient.Builder builder, HttpConfig config) {
    // Timeouts arrive as int milliseconds; a config made through Builder.build() has already had
    // non-positive ones replaced by 30000 or 60000.
    builder.connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS);
    builder.readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS);
    builder.writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);
    builder.socketFactory(config.getSocketFactory());

    if (config.getSslSocketFactory() != null) {
      builder.sslSocketFactory(config.getSslSocketFactory());
    }

    if (config.getProxy() != null) {
      builder.proxy(config.getProxy());
    }

    if (config.getProxySelector() != null) {
      builder.proxySelector(config.getProxySelector());
    }

    if (config.getProxyAuthenticator() != null) {
      builder.proxyAuthenticator(config.getProxyAuthenticator());
    }

    if (config.getCookieJar() != null) {
      builder.cookieJar(config.getCookieJar());
    }

    if (config.getCache() != null) {
      builder.cache(config.getCache());
    }

    if (config.getHostnameVerifier() != null) {
      builder.hostnameVerifier(config.getHostnameVerifier());
    }

    if (config.getCertificatePinner() != null) {
      builder.certificatePinner(config.getCertificatePinner());
    }

    if (config.getAuthenticator() != null) {
      builder.authenticator(config.getAuthenticator());
    }

    if (config.getProtocols() != null) {
      builder.protocols(config.getProtocols());
    }

    if (config.getConnectionSpecs() != null) {
      builder.connectionSpecs(config.getConnectionSpecs());
    }

    if (config.getDispatcher() != null) {
      builder.dispatcher(config.getDispatcher());
    }

    if (config.getConnectionPool() != null) {
      builder.connectionPool(config.getConnectionPool());
    }

    builder.followRedirects(config.isFollowRedirects());
    builder.followSslRedirects(config.isFollowSslRedirects());
    // Fixed to false; the config's own retry flag is not read here, so clients built by this
    // method never retry a failed connection on their own.
    builder.retryOnConnectionFailure(false);

    return builder.build();
  }
}
