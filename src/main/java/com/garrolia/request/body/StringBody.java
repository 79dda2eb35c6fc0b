package com.garrolia.request.body;

import java.nio.charset.StandardCharsets;

/**
 * A text body, sent as UTF-8 plain text.
 */
public class StringBody extends ByteArrayBody {

    public StringBody(String text) {
        super("text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
