/*
 * Holds an unchangeable byte payload with its MIME type and turns it into an OkHttp request body
 * wrapped in CountingRequestBody. The array is copied on the way in and on every read, so neither
 * the caller's array nor the result of getContent can alter the stored bytes.
 */
package com.garrolia.request.body;

import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ByteArrayBody implements TypedBody {

    private final String mimeType;
    private final byte[] content;

    public ByteArrayBody(String mimeType, byte[] bytes){
        // A null type falls back to application/unknown, while null bytes fail at once with a
        // NullPointerException instead of at send time.
        if(mimeType == null) {
            mimeType = "application/unknown";
        }
        if(bytes == null){
            throw new NullPointerException("bytes");
        }

        this.mimeType = mimeType;
        this.content = Arrays.copyOf(bytes, bytes.length);
    }

    public byte[] getContent() {
        return Arrays.copyOf(content, content.length);
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getLength(){
        return content.length;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ByteArrayBody that = (ByteArrayBody) o;
        if(!Arrays.equals(content, that.content)) return false;
        if (!mimeType.equals(that.mimeType)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return 31 * mimeType.hashCode() + Arrays.hashCode(content);
    }

    @Override
    public String toString(){
        return "TypedByteArray[length=" + this.getLength() + "]";
    }

    @Override
    public CountingRequestBody toRequestBody() {
        // Each call builds a fresh body from yet another copy of the bytes.
        return new CountingRequestBody(RequestBody.create(MediaType.parse(getMimeType()), getContent()));
    }
}
