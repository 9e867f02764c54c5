// Stand-in for the Places SDK's AddressComponent: a name and its types, from stubs/places.json.
package com.google.android.libraries.places.api.model;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class AddressComponent {
    private final JSONArray component;

    public AddressComponent(JSONArray component) {
        this.component = component;
    }

    public String getName() {
        return component.optString(0);
    }

    public List<String> getTypes() {
        List<String> types = new ArrayList<>();
        for (int i = 1; i < component.length(); i++) {
            types.add(component.optString(i));
        }
        return types;
    }
}
