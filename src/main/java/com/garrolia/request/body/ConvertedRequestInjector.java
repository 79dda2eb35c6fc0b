/*
 * Dagger members injector that fills ConvertedRequest.converter from a Provider, with create as a
 * static factory for it.
 */
package com.garrolia.request.body;

import com.garrolia.convert.Converter;

import javax.inject.Provider;

public final class ConvertedRequestInjector implements dagger.MembersInjector<ConvertedRequest> {
    private final Provider<Converter.ConverterFactory> converterProvider;

    public ConvertedRequestInjector(Provider<Converter.ConverterFactory> converterProvider) {
        // The assert only runs when JVM assertions are enabled, so otherwise a null provider shows
        // up later in injectMembers.
        assert converterProvider != null;
        this.converterProvider = converterProvider;
    }

    public static dagger.MembersInjector<ConvertedRequest> create(Provider<Converter.ConverterFactory> converterProvider) {
        return new ConvertedRequestInjector(converterProvider);
    }

    @Override
    public void injectMembers(ConvertedRequest instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // get is called on every injection.
            instance.converter = converterProvider.get();
        }
    }
}
