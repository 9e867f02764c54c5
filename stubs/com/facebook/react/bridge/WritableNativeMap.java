// Stand-in for React Native's JNI WritableNativeMap, as a plain Java map.
package com.facebook.react.bridge;

import java.util.HashMap;

public class WritableNativeMap extends HashMap<String, String> implements WritableMap {
    @Override
    public String getString(String name) {
        return get(name);
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }
}
