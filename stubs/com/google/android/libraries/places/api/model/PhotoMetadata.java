// Stand-in for the Places SDK's PhotoMetadata: a photo's width, height, colour and HTML attributions.
package com.google.android.libraries.places.api.model;

import org.json.JSONObject;

public class PhotoMetadata {
    public final JSONObject photo;

    public PhotoMetadata(JSONObject photo) {
        this.photo = photo;
    }

    public String getAttributions() {
        return photo.optString("attributions");
    }
}
