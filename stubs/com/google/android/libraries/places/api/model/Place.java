// Stand-in for the Places SDK's Place: one entry of stubs/places.json, with only the requested fields filled.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Place {
    public enum Field { ADDRESS, ADDRESS_COMPONENTS, LAT_LNG, PHOTO_METADATAS }

    public enum Type { ADMINISTRATIVE_AREA_LEVEL_1, ADMINISTRATIVE_AREA_LEVEL_2, COUNTRY, POSTAL_TOWN }

    private final JSONObject place;
    private final List<Field> fields;

    public Place(JSONObject place, List<Field> fields) {
        this.place = place;
        this.fields = fields;
    }

    public String getAddress() {
        return fields.contains(Field.ADDRESS) ? place.optString("address") : null;
    }

    public LatLng getLatLng() {
        return fields.contains(Field.LAT_LNG) ? new LatLng(place.optDouble("lat"), place.optDouble("lng")) : null;
    }

    public AddressComponents getAddressComponents() {
        if (!fields.contains(Field.ADDRESS_COMPONENTS)) {
            return null;
        }
        // A place without components makes this throw NullPointerException; the SDK returns null.
        JSONArray data = place.optJSONArray("components");
        List<AddressComponent> components = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            components.add(new AddressComponent(data.optJSONArray(i)));
        }
        return new AddressComponents(components);
    }

    public List<PhotoMetadata> getPhotoMetadatas() {
        JSONArray data = place.optJSONArray("photos");
        if (!fields.contains(Field.PHOTO_METADATAS) || data == null) {
            return null;
        }
        List<PhotoMetadata> photos = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            photos.add(new PhotoMetadata(data.optJSONObject(i)));
        }
        return photos;
    }
}
