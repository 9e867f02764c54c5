// Stand-in for React Native's Promise, which the host hands to each @ReactMethod.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, String message, Throwable throwable);
}
