// Stand-in for Google's Places SDK entry point, which is not served: the client answers from stubs/places.json.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Places {
    private static JSONArray places;

    /**
     * Context and apiKey are ignored here; the SDK uses the key to authorize its requests.
     */
    public static void initialize(Context context, String apiKey) {
        try (InputStream data = Places.class.getResourceAsStream("/places.json")) {
            places = new JSONArray(new String(data.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Places data can't be read", e);
        }
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient(places);
    }
}
