// Stand-in for the Places SDK's FetchPhotoResponse.
package com.google.android.libraries.places.api.net;

import android.graphics.Bitmap;

public class FetchPhotoResponse {
    private final Bitmap bitmap;

    FetchPhotoResponse(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
