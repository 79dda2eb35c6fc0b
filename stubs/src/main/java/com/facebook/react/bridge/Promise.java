// Stand-in for React Native's Promise (a native method's asynchronous answer to JS).
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);

    void reject(String code, String message, Throwable throwable);

    @Deprecated
    void reject(String message);

    void reject(Throwable throwable);
}
