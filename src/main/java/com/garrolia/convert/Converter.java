/*
 * Declares a one-step conversion contract and an abstract factory that picks an InputStream
 * converter for a given Type.
 */
package com.garrolia.convert;

import java.io.InputStream;
import java.io.IOException;
import java.lang.reflect.Type;

public interface Converter<F, T> {
    T convert(F value) throws IOException;

    abstract class ConverterFactory {
        public abstract Converter<InputStream, ?> createConverter(Type type);
    }
}
