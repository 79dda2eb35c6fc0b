/*
 * Reads a response by passing the whole stream to a converter built for the stored type. The
 * converter comes from customConverter when that is set, otherwise from the injected converter
 * field. statusCode and charset are not used.
 */
package com.garrolia.request.body;

import com.garrolia.convert.Converter;
import com.garrolia.request.Request2;

import java.io.InputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

public class ConvertedRequest extends Request2<Object> {

    /**
     * Public so that ConvertedRequestInjector can assign it.
     */
    public Converter.ConverterFactory converter;
    private Type type;
    private Converter.ConverterFactory customConverter;

    @Override
    public Object readResponse(InputStream inputStream, int statusCode, Charset charset) throws IOException {
        return initDefaults().createConverter(type).convert(inputStream);
    }

    private Converter.ConverterFactory initDefaults(){
        return customConverter == null ? converter : customConverter;
    }

    protected ConvertedRequest() {
        super(null);
    }

}
