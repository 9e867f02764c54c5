// Stand-in for the Places SDK's FetchPhotoRequest, built by itself in place of its Builder.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.PhotoMetadata;

public class FetchPhotoRequest {
    final PhotoMetadata metadata;
    int maxWidth;
    int maxHeight;

    private FetchPhotoRequest(PhotoMetadata metadata) {
        this.metadata = metadata;
    }

    public static FetchPhotoRequest builder(PhotoMetadata metadata) {
        return new FetchPhotoRequest(metadata);
    }

    public FetchPhotoRequest setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public FetchPhotoRequest setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public FetchPhotoRequest build() {
        return this;
    }
}
