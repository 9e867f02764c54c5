// Stand-in for React Native's JNI WritableNativeArray, as a plain Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray extends ArrayList<ReadableMap> implements WritableArray {
    @Override
    public void pushMap(ReadableMap map) {
        add(map);
    }
}
