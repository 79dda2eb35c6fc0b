/*
 * Tracks retry state for one request and changes the request after each failure. Call resolveHosts
 * first to fill the host list from the configured HostResolver. Then call onError once per failed
 * attempt. onError raises the attempt count and delay, then picks a change by error code. Codes
 * 411 and 420 swap a chunked POST body for its delegate with gzip encoding, code 16 moves the URL
 * to a random resolved host, and any other code goes to the empty onOtherError hook.
 */
package com.garrolia.retry;

import com.garrolia.HttpEngine;
import com.garrolia.exception.HttpException;
import com.garrolia.log.Logger;
import com.garrolia.request.body.ChunkedTypedBody;
import com.garrolia.request.body.TypedBody;
import com.garrolia.request.wrapper.RequestFacade;
import com.garrolia.util.HttpUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Random;

public class RetryPolicy {
    /**
     * Read only through its getter; nothing in this class compares it with attemptCount.
     */
    private int maxRetries = 1;

    private int attemptCount;

    private int delayMillis = 2000;

    private float backoffFactor = 1.0f;

    /**
     * Null until resolveHosts runs; pickHost treats null and empty the same way.
     */
    private List<String> hosts;

    public RetryPolicy() {
    }

    public void resolveHosts(URL url) {
        hosts = lookupHosts(url.getHost());
    }

    private List<String> lookupHosts(String host) {
        return HttpEngine.getComponent()
                .getConfig()
                .getHostResolver()
                .resolve(host);
    }

    public int getAttemptCount() {
        return attemptCount;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public void onError(RequestFacade request, HttpException exception) {
        applyBackoff(request, exception);
        dispatchError(request, exception);
    }

    /**
     * The first call only counts the attempt; later calls also scale the delay. With a factor of
     * 2, the delay after calls one, two and three would be 2000, 4000 and 8000. With the default
     * 1.0 it stays 2000.
     */
    protected void applyBackoff(RequestFacade request, HttpException exception) {
        if (attemptCount > 0) {
            delayMillis = (int) (delayMillis * backoffFactor);
        }
        attemptCount++;
    }

    protected void dispatchError(RequestFacade request, HttpException exception) {
        switch (exception.getErrorCode()) {
            // resend the unchunked body gzip-encoded
            case 411:
            case 420:
                gzipBody(request);
                break;
            // unknown host: retry on another resolved host
            case 16:
                switchHost(request);
                break;
            default:
                onOtherError(request, exception);
        }
    }

    protected void gzipBody(RequestFacade request) {
        if ("POST".equals(request.getMethod()) &&
                request.getBody() != null) {
            TypedBody body = request.getBody();
            // Only chunked bodies are unwrapped.
            if (body instanceof ChunkedTypedBody) {
                request.setBody(((ChunkedTypedBody) body).getDelegate());
                HttpUtils.addHeader(request.getHeaders(), "Content-Encoding", "gzip");
            }
        }
    }

    protected void switchHost(RequestFacade request) {
        URL url = request.getUrl();
        try {
            String host = pickHost();
            if (host == null) {
                return;
            }
            // Keeps the protocol, port and path with query, and replaces only the host. With no
            // hosts, the method returned above and the URL stays as it was.
            request.setUrl(new URL(url.getProtocol(),
                    host,
                    url.getPort(),
                    url.getFile()));
        } catch (MalformedURLException e) {
            Logger.warnFormat("exception while setting url in case of unknown host exception", e);
        }
    }

    private String pickHost() {
        if (hosts == null || hosts.size() == 0) {
            return null;
        }
        Random random = new Random();
        int nextIndex = random.nextInt(hosts.size());
        return hosts.get(nextIndex);
    }

    protected void onOtherError(RequestFacade request, HttpException exception) {
    }
}
