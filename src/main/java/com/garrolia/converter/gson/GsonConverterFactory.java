/*
 * Builds converters that read an InputStream as JSON into a requested Type using Gson. The Gson
 * held by the factory looks up the TypeAdapter for that Type, and the adapter is then wrapped in a
 * GsonResponseConverter, which does the reading.
 */
package com.garrolia.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.garrolia.convert.Converter;
import com.garrolia.convert.Converter.ConverterFactory;
import com.garrolia.util.Preconditions;

import java.io.InputStream;
import java.lang.reflect.Type;

public final class GsonConverterFactory extends ConverterFactory {
    /**
     * Uses a default Gson with no custom type adapters registered.
     */
    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        Preconditions.checkNotNull(gson);
        this.gson = gson;
    }

    @Override
    public Converter<InputStream, ?> createConverter(Type type) {
        // The lookup uses the instance field gson, so adapters registered on the Gson passed to
        // create(Gson) decide how the Type is read.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseConverter<>(new Gson(), adapter);
    }
}
