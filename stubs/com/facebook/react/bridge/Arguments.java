// Stand-in for React Native's Arguments: makes a plain Java map in place of the JNI one.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
