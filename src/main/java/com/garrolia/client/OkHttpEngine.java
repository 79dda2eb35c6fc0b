/*
 * Runs Request2 objects through an OkHttpClient and turns the results into Response2 objects. Both
 * constructors first have Dagger inject settings, which createClient needs, then set the client.
 * execute converts the request in buildRequest, makes a blocking call and hands the response to
 * parseResponse. Each of the two records an approximate size on the Request2 in a finally block.
 * updateConfig rebuilds this engine's client in place, while withConfig returns a new engine.
 */
package com.garrolia.client;

import android.text.TextUtils;

import com.garrolia.NameValuePair;
import com.garrolia.io.CountingInputStream;
import com.garrolia.log.Logger;
import com.garrolia.request.Request2;
import com.garrolia.request.body.CountingRequestBody;
import com.garrolia.request.body.TypedBody;
import com.garrolia.response.Response2;
import com.garrolia.response.Result;
import com.garrolia.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * An {@link HttpEngine} that uses {@link OkHttpClient} as the underlying HTTP Client.
 */
public class OkHttpEngine implements HttpEngine {

  @Inject
  public com.garrolia.HttpConfig settings;

  /*
   * This value will remain connected for 5 minutes and max of 5 connections.
   */
  static {
    // Process-wide system properties, set once when the class loads: keep-alive on, a duration of
    // 1000 * 60 * 5 = 300000 ms, and at most 5 connections.
    System.setProperty("http.keepAlive", Boolean.toString(true));
    System.setProperty("http.keepAliveDuration", Long.toString(1000 * 60 * 5));
    System.setProperty("http.maxConnections", Integer.toString(5));
  }

  @Override
  public HttpEngine withConfig(HttpConfig config) {
    return copyWithConfig(config);
  }

  private OkHttpClient createClient(HttpConfig config) {
    // A null config means building one from the injected settings, so settings must already be set
    // here, which is why both constructors inject first.
    HttpConfig httpConfig = (config == null) ? HttpConfig.fromSettings(settings).build() : config;
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    applyInterceptors(builder);
    return new ClientConfigurer().applyConfig(builder, httpConfig);
  }

  private void applyInterceptors(OkHttpClient.Builder builder) {
    // The logging interceptor goes in first, making it the outermost network interceptor, followed
    // by the settings' interceptors in list order; a null list adds nothing.
    addLoggingInterceptor(builder);
    List<Interceptor> interceptors = settings.getInterceptors();

    if (interceptors != null) {
      for (Interceptor interceptor : interceptors) {
        builder.addNetworkInterceptor(interceptor);
      }
    }
  }

  private void addLoggingInterceptor(OkHttpClient.Builder builder) {
    HttpLoggingInterceptor.Logger httpLoggerWrapper = new HttpLoggingInterceptor.Logger() {
      @Override
      public void log(String message) {
        Logger.debug(message);
      }
    };

    HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(httpLoggerWrapper);
    // HEADERS logs request and response lines with their headers, but not bodies.
    logInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

    builder.addNetworkInterceptor(logInterceptor);
  }

  protected OkHttpClient client;

  public OkHttpEngine(HttpConfig config) {
    com.garrolia.HttpEngine.getComponent().injectEngine(this);
    client = createClient(config);
  }

  /**
   * The given client is used as is: no logging or settings interceptors are added to it.
   */
  public OkHttpEngine(OkHttpClient okHttpClient) {
    com.garrolia.HttpEngine.getComponent().injectEngine(this);
    this.client = okHttpClient;
  }

  @Override
  public HttpEngine updateConfig(HttpConfig config) {
    ClientConfigurer clientConfigurer = new ClientConfigurer();
    // newBuilder keeps the current client's interceptors and any setting the config leaves null;
    // the result replaces client, and this same engine is returned.
    client = clientConfigurer.applyConfig(client.newBuilder(), config);
    return this;
  }

  @Override
  public Response2 execute(Request2<?> request) throws IOException {
    Request okRequest = buildRequest(request);

    long headerSize = 0;

    try {
      return parseResponse(request, client.newCall(okRequest).execute());
    } finally {
      Headers headers = okRequest.headers();
      if (headers != null) {
        headerSize = headers.toString().length();
      }

      long requestSize = okRequest.url().toString().length();
      requestSize += headerSize;
      requestSize += request.getMethod().length();

      if (okRequest.body() instanceof CountingRequestBody) {
        requestSize += ((CountingRequestBody) okRequest.body()).getBytesWritten();
      }

      request.setRequestSize(requestSize);
    }
  }

  Request buildRequest(Request2<?> request) {
    Request.Builder okBuilder = new Request.Builder();
    okBuilder.url(request.getUrl());

    for (NameValuePair header : request.getHeaders()) {
      okBuilder.addHeader(header.getName(), header.getValue());
    }

    TypedBody body = request.getBody();
    // OkHttp rejects a null body for methods that need one, such as POST, and rejects a body on
    // GET, so the method and the body must agree.
    okBuilder.method(request.getMethod(), body == null ? null : body.toRequestBody());

    return okBuilder.build();
  }

  <T> Response2 parseResponse(Request2<T> request2, Response okResponse) throws IOException {
    Response2.ResponseBuilder builder = new Response2.ResponseBuilder();
    // The URL comes from the response's request, so after redirects it is the final URL.
    builder.setUrl(okResponse.request().url().toString());
    builder.setStatusCode(okResponse.code());
    builder.setMessage(okResponse.message());

    Headers headers = okResponse.headers();
    if (headers != null) {
      int headerSize = headers.size();
      List<NameValuePair> nameValuePairs = new ArrayList<>(headerSize);

      for (int i = 0; i < headerSize; i++) {
        nameValuePairs.add(new NameValuePair(headers.name(i), headers.value(i)));
      }

      builder.setHeaders(nameValuePairs);
    }

    ResponseBody body = okResponse.body();

    Charset charset = charsetOf(body);
    InputStream inputStream = body.byteStream();
    CountingInputStream countingStream = new CountingInputStream(inputStream);

    long headersLength = 0;

    try {
      Result result;
      int contentLength = (int) body.contentLength();

      // Only 2xx statuses are decoded by the request's readResponse; any other status is read
      // fully as text in the body's charset and stored as an error result.
      if (okResponse.code() >= 200 && okResponse.code() <= 299) {
        T entity = request2.readResponse(countingStream, contentLength, charset);
        result = Result.of(okResponse.message(), okResponse.code(), entity);
      } else {
        byte[] rawBody = StreamUtils.readAll(countingStream);
        String stringBody = new String(rawBody, charset);
        Logger.debug("Error Message : " + stringBody);
        result = Result.ofError(okResponse.message(), okResponse.code(), stringBody);
      }

      builder.setBody(result);
      builder.setPostHooks(request2.getPostHooks());

      return builder.build();
    } finally {
      // Response size is the header text length minus the name and value lengths of OkHttp's
      // timing headers, e.g. OkHttp-Sent-Millis with a 13-digit value removes 18 + 13 = 31. To
      // that are added the counted body bytes, the status message and the protocol name (http/1.1
      // adds 8).
      Headers okHeaders = okResponse.headers();
      if (okHeaders != null) {
        headersLength = okHeaders.toString().length();
        String sentMillis = okHeaders.get("OkHttp-Sent-Millis");
        if (!TextUtils.isEmpty(sentMillis)) {
          headersLength -= "OkHttp-Sent-Millis".length() + sentMillis.length();
        }
        String receivedMillis = okHeaders.get("OkHttp-Received-Millis");
        if (!TextUtils.isEmpty(receivedMillis)) {
          headersLength -= "OkHttp-Received-Millis".length() + receivedMillis.length();
        }
      }
      long totalSize = countingStream.getCount() + headersLength;

      totalSize += okResponse.message().length();
      totalSize += okResponse.protocol().toString().length();

      request2.setResponseSize(totalSize);

      StreamUtils.closeAll(countingStream);
    }
  }

  /**
   * Content-Type "text/plain; charset=ISO-8859-1" yields ISO-8859-1; no Content-Type, or one
   * without a charset, yields UTF-8.
   */
  private Charset charsetOf(ResponseBody body) {
    Charset charset = StandardCharsets.UTF_8;
    MediaType contentType = body.contentType();
    if (contentType != null) charset = contentType.charset(StandardCharsets.UTF_8);
    return charset;
  }

  public OkHttpEngine copyWithConfig(HttpConfig config) {
    // The new client starts from this one's builder, so it keeps its interceptors and, unless the
    // config replaces them, shares its connection pool and dispatcher.
    OkHttpClient.Builder builder = client.newBuilder();
    return new OkHttpEngine(new ClientConfigurer().applyConfig(builder, config));
  }
}
