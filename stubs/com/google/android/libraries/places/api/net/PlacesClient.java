// Stand-in for the Places SDK's client, whose service can't be reached: it answers from stubs/places.json.
package com.google.android.libraries.places.api.net;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PlacesClient {
    private final JSONArray places;

    public PlacesClient(JSONArray places) {
        this.places = places;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        return answer(() -> {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                String text = place.getString("text");
                // A case-insensitive prefix test on the whole text, unlike the SDK's server-side
                // search.
                if (text.regionMatches(true, 0, request.query, 0, request.query.length())
                        && (request.country == null || request.country.equals(place.getString("country")))) {
                    predictions.add(new AutocompletePrediction(place.getString("id"), text));
                }
            }
            return new FindAutocompletePredictionsResponse(predictions);
        });
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        return answer(() -> {
            for (int i = 0; i < places.length(); i++) {
                if (places.getJSONObject(i).getString("id").equals(request.placeId)) {
                    return new FetchPlaceResponse(new Place(places.getJSONObject(i), request.placeFields));
                }
            }
            // Fails the task with IllegalArgumentException, where the SDK fails it with an
            // ApiException.
            throw new IllegalArgumentException("NOT_FOUND: no place has the id " + request.placeId);
        });
    }

    public Task<FetchPhotoResponse> fetchPhoto(FetchPhotoRequest request) {
        return answer(() -> {
            JSONObject photo = request.metadata.photo;
            int width = photo.getInt("width");
            int height = photo.getInt("height");
            double scale = Math.min(1, Math.min((double) request.maxWidth / width, (double) request.maxHeight / height));
            Bitmap bitmap = Bitmap.createBitmap((int) Math.round(width * scale), (int) Math.round(height * scale), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.parseColor(photo.getString("color")));
            return new FetchPhotoResponse(bitmap);
        });
    }

    private static <T> Task<T> answer(Callable<T> call) {
        try {
            // The task is already complete on return; the SDK's task finishes later, after the
            // network call.
            return Tasks.forResult(call.call());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
