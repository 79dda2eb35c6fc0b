/*
 * Reads one JSON value from a byte stream through a prepared TypeAdapter and returns the typed
 * result. The bytes are decoded as UTF-8 and fed to a streaming JsonReader, so the body is never
 * first gathered into one String.
 */
package com.garrolia.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.garrolia.convert.Converter;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.IOException;

public final class GsonResponseConverter<T> implements Converter<InputStream, T> {
    private final Gson gson;
    private TypeAdapter<T> adapter;

    public GsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(InputStream value) throws IOException {
        // The charset is fixed, so a body in another encoding is decoded as UTF-8 anyway.
        InputStreamReader reader = new InputStreamReader(value, "UTF-8");
        JsonReader jsonReader = new JsonReader(reader);
        return adapter.read(jsonReader);
    }
}
