/*
 * Exposes place lookups to React Native JavaScript: text autocomplete, reverse geocoding,
 * coordinates for a place name, and a representative photo for a place name. Coordinate and photo
 * requests first look in a Room table by the location text and fall back to the Places SDK,
 * writing results back so later calls can be answered locally. When a place has no photo, the
 * photo search moves to one broader area such as a town, region or country, and child and parent
 * rows may then share one image file on disk. Shared state lives in static fields set by the
 * constructor, and the helpers block on SDK tasks with Tasks.await, so the bridge methods that use
 * them must run off the main thread. clearCache removes rows unused for a year and deletes image
 * files that no remaining row points to.
 */
package no.brarobex.places;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.PhotoMetadata;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPhotoRequest;
import com.google.android.libraries.places.api.net.FetchPhotoResponse;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public class PlacesModule extends ReactContextBaseJavaModule {

    /**
     * Status values put under "status" by getCachedPlaceDetails and compared with equals in
     * loadImage and fetchPlaceAndGetPhoto, so they must stay distinct strings.
     */
    static String FOUND_PLACE_WITHOUT_IMAGE = "FOUND_PLACE_WITHOUT_IMAGE";
    static String FOUND_PLACE_WITH_IMAGE = "FOUND_PLACE_WITH_IMAGE";
    static String FOUND_PLACE_WITH_OLD_IMAGE = "FOUND_PLACE_WITH_OLD_IMAGE";

    /**
     * Static, so every instance shares these and each constructor call overwrites them; the
     * helpers read them without null checks, so a module must be constructed before any bridge
     * call.
     */
    private static String filesDir;
    private static PlacesClient placesClient;
    private static Geocoder geoCoder;
    private static PlaceDao database;

    /**
     * Shared by successive autocompleteFromText calls; getPlaceID replaces it after each lookup,
     * so later autocomplete calls start a new session.
     */
    private static AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

    /**
     * Upgrades schema version 1 to 2 by adding three nullable TEXT columns, so existing rows
     * survive with NULL in them; Room cannot open a version 1 file unless this migration is
     * registered in the builder below.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {

            database.execSQL("ALTER TABLE Place ADD COLUMN latitude TEXT");
            database.execSQL("ALTER TABLE Place ADD COLUMN longitude TEXT");
            database.execSQL("ALTER TABLE Place ADD COLUMN address TEXT");
        }
    };

    /**
     * Places.initialize must run before Places.createClient. The files directory is cached for
     * image files, and Room's build does not open the database, so the first DAO call does.
     */
    public PlacesModule(ReactApplicationContext reactContext) {
        super(reactContext);
        Places.initialize(reactContext, "YOUR_PLACES_API_KEY");
        placesClient = Places.createClient(reactContext);
        filesDir = reactContext.getFilesDir().getAbsolutePath();
        geoCoder = new Geocoder(reactContext);

        PlacesDB placesDB = Room.databaseBuilder(reactContext,
                PlacesDB.class, "places-db").addMigrations(MIGRATION_1_2).build();

        database = placesDB.placeDao();
    }

    /**
     * JavaScript reaches this module by the returned name, so changing the string breaks every
     * caller.
     */
    @Nonnull
    @Override
    public String getName() {
        return "TlxPlaces";
    }

    /**
     * Resolves an array of {description, id} maps for predictions limited to Norway. An empty
     * prediction list resolves an empty array, and an SDK failure rejects with
     * autocomplete_failed.
     */
    @ReactMethod
    public void autocompleteFromText(String text, Promise promise) {
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setCountry("NO")
                .setSessionToken(token)
                .setQuery(text)
                .build();

        placesClient.findAutocompletePredictions(request).addOnSuccessListener((response) -> {
            List<AutocompletePrediction> autocompletePredictions = response.getAutocompletePredictions();
            WritableArray predictions = new WritableNativeArray();
            for (AutocompletePrediction prediction : autocompletePredictions) {
                WritableMap predictionMap = new WritableNativeMap();
                // getFullText returns a Spannable with the style applied to matched ranges;
                // toString drops the spans, so JavaScript gets plain text.
                predictionMap.putString("description", prediction.getFullText(new StyleSpan(Typeface.NORMAL)).toString());
                predictionMap.putString("id", prediction.getPlaceId());
                predictions.pushMap(predictionMap);
            }
            promise.resolve(predictions);
        }).addOnFailureListener((exception) -> {
            promise.reject("autocomplete_failed", "Something went wrong: Autocomplete failed on findAutocompletePredictions.", exception);
        });
    }

    /**
     * Reverse-geocodes with at most one result and resolves its first address line, or null when
     * nothing is found. Without fine location permission it rejects before calling the geocoder.
     * Any geocoder exception, such as an IOException when the service is unreachable, rejects with
     * PLACE_ERROR_GET_ADDRESS_FAILED.
     */
    @ReactMethod
    public void getAddressByCoordinates(double latitude, double longitude, Promise promise) {
        if (ContextCompat.checkSelfPermission(this.getReactApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                List<Address> addresses = geoCoder.getFromLocation(latitude, longitude, 1);
                promise.resolve(addresses.isEmpty() ? null : addresses.get(0).getAddressLine(0));
            } catch (Exception e) {
                promise.reject("PLACE_ERROR_GET_ADDRESS_FAILED", "Something went wrong: Failed to get address from position. Reason: ", e);
            }
        } else {
            promise.reject("location_permission_denied", "Permission for current location is not granted.");
        }
    }

    /**
     * Resolves {id, latitude, longitude, address} as strings, or null when no usable place is
     * found. A caller-supplied place id skips the cache and fetches directly. Otherwise a cached
     * row for the location text answers without network, and only a cache miss triggers an
     * autocomplete lookup for the id.
     */
    @ReactMethod
    public void getCoordinatesByAddress(String location, String currentPlaceId, Promise promise) {
        try {
            String placeId = currentPlaceId;
            if (placeId == null) {
                ReadableMap placeDetails = getCachedCoordinates(location);
                if (placeDetails != null) {
                    WritableMap placeDetailsMap = Arguments.createMap();
                    String cachedPlaceId = placeDetails.getString("placeID");
                    String latitude = placeDetails.getString("latitude");
                    String longitude = placeDetails.getString("longitude");
                    String address = placeDetails.getString("address");
                    if (!cachedPlaceId.isEmpty() && !latitude.isEmpty() && !longitude.isEmpty()) {
                        placeDetailsMap.putString("id", cachedPlaceId);
                        placeDetailsMap.putString("latitude", latitude);
                        placeDetailsMap.putString("longitude", longitude);
                        placeDetailsMap.putString("address", address);
                        promise.resolve(placeDetailsMap);
                        return;
                    }
                } else {
                    // A null id from getPlaceID makes fetchPlaceAndGetCoordinates return null, so
                    // the promise resolves null rather than rejecting.
                    placeId = getPlaceID(location);
                }
            }
            promise.resolve(fetchPlaceAndGetCoordinates(placeId, location));
        } catch (Exception e) {
            promise.reject("place_geocode_failed", "Something went wrong: Geocode failed.", e);
        }
    }

    /**
     * Requests only coordinates and formatted address. Tasks.await blocks until the task ends and
     * rethrows a task failure as ExecutionException, which getCoordinatesByAddress turns into a
     * rejection.
     */
    private ReadableMap fetchPlaceAndGetCoordinates(String placeID, String placeName) throws ExecutionException, InterruptedException {
        if (placeID != null) {
            FetchPlaceRequest placeRequest = FetchPlaceRequest.newInstance(placeID, Arrays.asList(Place.Field.LAT_LNG, Place.Field.ADDRESS));
            FetchPlaceResponse placeResponse = Tasks.await(placesClient.fetchPlace(placeRequest));
            Place place = placeResponse.getPlace();
            return getPlaceCoordinates(place, placeID, placeName);
        }
        return null;
    }

    /**
     * Returns and stores coordinates only when both are non-zero and an address exists. A missing
     * LatLng falls back to 0, so a place with no LatLng, or with LatLng but no address, returns
     * null and writes nothing. The stored row pairs the place id with the caller's location text.
     */
    private ReadableMap getPlaceCoordinates(Place place, String placeID, String placeName) {
        if (place != null) {
            WritableMap placeDetails = Arguments.createMap();
            double latitude = place.getLatLng() != null ? place.getLatLng().latitude : 0;
            double longitude = place.getLatLng() != null ? place.getLatLng().longitude : 0.0;
            String address = place.getAddress();

            if (latitude != 0 && longitude != 0 && address != null) {
                placeDetails.putString("id", placeID);
                // Coordinates cross the bridge and the database as strings from String.valueOf;
                // for example, 59.9139 becomes "59.9139", and the cache path returns them
                // unchanged.
                placeDetails.putString("latitude", String.valueOf(place.getLatLng().latitude));
                placeDetails.putString("longitude", String.valueOf(place.getLatLng().longitude));
                placeDetails.putString("address", place.getAddress());

                database.insertOrUpdateCoordinates(new no.brarobex.places.Place(placeID, placeName, null, null, String.valueOf(place.getLatLng().latitude),
                        String.valueOf(place.getLatLng().longitude), place.getAddress()));

                return placeDetails;
            }
        }
        return null;
    }


    /**
     * Resolves {imagePath, imageAttributions, ...} for a location, or null when no photo is known.
     * A fresh cached image is returned and its last-used time updated so clearCache keeps it. A
     * recorded no-image result resolves null without network. An older image is refetched with its
     * stored id, and a missing or unusable cache entry starts a full lookup.
     */
    @ReactMethod
    public void loadImage(String location, Promise promise) {
        try {
            ReadableMap placeDetails = getCachedPlaceDetails(location);
            if (placeDetails != null) {
                String status = placeDetails.getString("status");
                String placeId = placeDetails.getString("placeID");

                if (status.equals(FOUND_PLACE_WITH_IMAGE)) {
                    database.updateLastUsed(placeId, new Date());
                    promise.resolve(placeDetails);
                } else if (status.equals(FOUND_PLACE_WITHOUT_IMAGE)) {
                    promise.resolve(null);
                } else {
                    // Only FOUND_PLACE_WITH_OLD_IMAGE reaches here, because the other two statuses
                    // are handled above.
                    promise.resolve(fetchPlaceAndGetPhoto(location, null, placeId, null));
                }
            } else {
                promise.resolve(fetchPlaceAndGetPhoto(location, null, null, null));
            }
        } catch (Exception e) {
            promise.reject("place_image_failed", "Something went wrong: Load image failed.", e);
        }
    }

    /**
     * Finds a photo for query, falling back to one parent area. prevPlaceId and prevParentPlaceId
     * skip autocomplete lookups when the ids are already known, and the photo fetch targets the
     * parent when one is set. Recursion goes at most one level: the recursive call always ends
     * with a parent id, so it either saves the parent's photo or records the query as having none.
     */
    private ReadableMap fetchPlaceAndGetPhoto(String query, String parentPlaceName,
                                              String prevPlaceId, String prevParentPlaceId) throws ExecutionException, InterruptedException, IOException {
        String placeId = prevPlaceId;
        if (placeId == null) {
            placeId = getPlaceID(query);
            if (placeId == null) {
                // No prediction for the query, so the miss is recorded with empty image fields.
                // Read back by getCachedPlaceDetails, the empty path yields
                // FOUND_PLACE_WITHOUT_IMAGE, and loadImage then resolves null without a lookup.
                database.insertIfNotExist(new no.brarobex.places.Place(query, query, "", ""));
                return null;
            }
        }

        String parentPlaceId = prevParentPlaceId;
        // Only the recursive call passes a parent name. A parent name that autocomplete cannot
        // resolve ends the search with null and stores nothing.
        if (parentPlaceName != null && parentPlaceId == null) {
            parentPlaceId = getPlaceID(parentPlaceName);
            if (parentPlaceId == null) {
                return null;
            }
        }

        FetchPlaceRequest photoPlaceRequest = FetchPlaceRequest.newInstance(
                parentPlaceId != null ? parentPlaceId : placeId,
                Arrays.asList(Place.Field.ADDRESS_COMPONENTS, Place.Field.PHOTO_METADATAS));

        FetchPlaceResponse photoPlaceResponse = Tasks.await(placesClient.fetchPlace(photoPlaceRequest));
        Place place = photoPlaceResponse.getPlace();
        List<PhotoMetadata> metadata = place.getPhotoMetadatas();

        // When a parent is set and it has no photos, the search ends and the original query is
        // recorded as having no image.
        if (parentPlaceId != null && !(metadata != null && !metadata.isEmpty())) {
            database.insertIfNotExist(new no.brarobex.places.Place(query, query, "", ""));
            return null;
        } else if (metadata != null && !metadata.isEmpty()) {
            // Only the first photo is used. When a parent is set, the image is saved under the
            // parent's name and linked to both rows.
            return saveImageWithDetails(query, placeId, parentPlaceName, parentPlaceId, metadata.get(0));
        } else {
            // Reached when the place has no photo and no parent is set yet. getPlaceParentName
            // derives a broader area from the address components.
            String parentPlace = parentPlaceName == null ? getPlaceParentName(place) : parentPlaceName.substring(parentPlaceName.indexOf(", ") + 1);
            if (parentPlace != null) {
                // A fresh parent image is linked to this query without downloading. Any other
                // cached parent state continues the search one level up.
                ReadableMap placeDetails = getCachedPlaceDetails(parentPlace);
                if (placeDetails != null) {
                    String status = placeDetails.getString("status");
                    String parentId = placeDetails.getString("placeID");

                    if (status.equals(FOUND_PLACE_WITH_IMAGE)) {
                        database.updateLastUsed(parentId, new Date());
                        mapLocationToParentImage(query, placeId, placeDetails);
                        return placeDetails;
                    } else {
                        return fetchPlaceAndGetPhoto(query, parentPlace, placeId, parentId);
                    }
                } else {
                    return fetchPlaceAndGetPhoto(query, parentPlace, placeId, null);
                }
            } else {
                // No broader area could be derived, so the place is recorded by id and query text
                // and the search ends with null.
                database.insertIfNotExist(new no.brarobex.places.Place(placeId, query));
                return null;
            }
        }
    }

    /**
     * Points this location's row at the parent's existing file and attribution without copying the
     * file. Several rows can then share one path, which is why clearCache counts references before
     * deleting.
     */
    private void mapLocationToParentImage(String location, String placeId, ReadableMap parentPlaceDetails) {
        String absoluteImagePath = parentPlaceDetails.getString("absoluteImagePath");
        String imageAttributions = parentPlaceDetails.getString("imageAttributions");
        database.insertOrUpdateImageData(new no.brarobex.places.Place(placeId, location, absoluteImagePath, imageAttributions));
    }

    /**
     * The first loop keeps the last component typed country. The second returns the first
     * component typed postal town, admin level 2, admin level 1 or country, suffixed with the
     * country when one was found. For example, [Grünerløkka (sublocality), Oslo (postal_town),
     * Norway (country)] gives "Oslo, Norway", and a lone country component gives "Norway, Norway".
     * With no match the result is null.
     */
    private String getPlaceParentName(Place place) {
        AddressComponents addressComponents = place.getAddressComponents();
        String country = "";
        for (AddressComponent component : addressComponents.asList()) {
            if (component.getTypes().contains(Place.Type.COUNTRY.name().toLowerCase())) {
                country = component.getName();
            }
        }
        for (AddressComponent component : addressComponents.asList()) {
            if (component.getTypes().contains(Place.Type.POSTAL_TOWN.name().toLowerCase()) ||
                    component.getTypes().contains(Place.Type.ADMINISTRATIVE_AREA_LEVEL_2.name().toLowerCase()) ||
                    component.getTypes().contains(Place.Type.ADMINISTRATIVE_AREA_LEVEL_1.name().toLowerCase()) ||
                    component.getTypes().contains(Place.Type.COUNTRY.name().toLowerCase())) {
                if (!country.isEmpty()) {
                    return component.getName() + ", " + country;
                }
                return component.getName();
            }
        }
        return null;
    }

    private ReadableMap saveImageWithDetails(String placeName, String placeId, String parentPlaceName, String parentPlaceId,
                                             PhotoMetadata metadata) throws ExecutionException, InterruptedException, IOException {
        FetchPhotoRequest photoRequest = FetchPhotoRequest.builder(metadata).setMaxWidth(500).setMaxHeight(300).build();
        FetchPhotoResponse photoResponse = Tasks.await(placesClient.fetchPhoto(photoRequest));
        Bitmap bitmap = photoResponse.getBitmap();

        File imageFile = new File(filesDir, (parentPlaceName != null ? parentPlaceName : placeName) + ".jpeg");
        String imagePath = getImagePath(imageFile, bitmap, parentPlaceName != null ? parentPlaceName : placeName);
        // A failed JPEG encode leaves no usable image, so nothing is stored.
        if (imagePath == null) {
            return null;
        }

        WritableMap place = Arguments.createMap();
        String attributions = getImageAttributions(metadata);
        place.putString("imageAttributions", attributions);
        place.putString("imagePath", "file://" + imageFile.getAbsolutePath());
        database.insertOrUpdateImageData(new no.brarobex.places.Place(placeId, placeName, imagePath, attributions));
        if (parentPlaceName != null) {
            database.insertOrUpdateImageData(new no.brarobex.places.Place(parentPlaceId, parentPlaceName, imagePath, attributions));
        }

        return place;
    }

    /**
     * Writes at JPEG quality 100, replacing any existing file. Try-with-resources closes the
     * stream on both paths, and a false from compress yields null.
     */
    private String getImagePath(File imageFile, Bitmap bitmap, String name) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                return null;
            }
        }
        return imageFile.getPath();
    }

    /**
     * Keeps the text between the first '>' and the next '<'; for example, <a ...>Author</a> gives
     * "Author". With no tags the result is empty, which getCachedPlaceDetails later treats as a
     * cache miss.
     */
    private String getImageAttributions(PhotoMetadata metadata) {
        String attributions = metadata.getAttributions();
        Matcher matcher = Pattern.compile(">(.*?)<").matcher(attributions);

        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Blocks and returns the first prediction's id, or null when there is none. Unlike
     * autocompleteFromText it applies no country filter. The token is replaced after the request
     * is built, so this request closes the current session.
     */
    private String getPlaceID(String query) throws ExecutionException, InterruptedException {
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setSessionToken(token)
                .setQuery(query)
                .build();
        token = AutocompleteSessionToken.newInstance();
        FindAutocompletePredictionsResponse response = Tasks.await(placesClient.findAutocompletePredictions(request));
        List<AutocompletePrediction> autocompletePredictions = response.getAutocompletePredictions();
        if (autocompletePredictions != null && !autocompletePredictions.isEmpty()) {
            return autocompletePredictions.get(0).getPlaceId();
        }
        return null;
    }

    /**
     * Returns null for a missing row, a missing file, an empty attribution or any exception, and
     * loadImage treats each of these as a fresh lookup. An empty image path gives only
     * FOUND_PLACE_WITHOUT_IMAGE. Otherwise the map has placeID, and the status depends on the
     * file's modification time. For example, a file written seven months ago falls before the
     * now-minus-six-months cutoff and is reported as old, without the image fields.
     */
    private ReadableMap getCachedPlaceDetails(String location) {
        try {
            no.brarobex.places.Place place = database.getPlaceDetails(location);
            if (place != null) {
                WritableMap placeDetails = Arguments.createMap();
                if (place.imagePath.isEmpty()) {
                    placeDetails.putString("status", FOUND_PLACE_WITHOUT_IMAGE);
                    return placeDetails;
                }
                String placeId = place.getPlaceID();
                String imagePath = place.getImagePath();
                String imageAttr = place.getImageAttr();
                File imageFile = new File(imagePath);
                if (imageFile.exists() && !imageAttr.isEmpty()) {
                    placeDetails.putString("placeID", placeId);
                    Date lastModified = new Date(imageFile.lastModified());
                    Calendar date = Calendar.getInstance();
                    date.add(Calendar.MONTH, -6);
                    if (lastModified.before(date.getTime())) {
                        placeDetails.putString("status", FOUND_PLACE_WITH_OLD_IMAGE);
                    } else {
                        placeDetails.putString("status", FOUND_PLACE_WITH_IMAGE);
                        placeDetails.putString("imageAttributions", imageAttr);
                        placeDetails.putString("imagePath", "file://" + imagePath);
                        placeDetails.putString("absoluteImagePath", imagePath);
                    }
                    return placeDetails;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Returns cached values only when id, latitude and longitude are all non-empty; the address
     * may be empty. Any exception, including isEmpty on a null field, is swallowed as a miss, so
     * getCoordinatesByAddress falls back to the network.
     */
    private ReadableMap getCachedCoordinates(String location) {
        try {
            no.brarobex.places.Place place = database.getPlaceDetails(location);
            if (place != null) {
                WritableMap placeDetails = Arguments.createMap();
                String cachedPlaceId = place.getPlaceID();
                String latitude = place.getLatitude();
                String longitude = place.getLongitude();
                String address = place.getAddress();

                if (!cachedPlaceId.isEmpty() && !latitude.isEmpty() && !longitude.isEmpty()) {
                    placeDetails.putString("placeID", cachedPlaceId);
                    placeDetails.putString("latitude", latitude);
                    placeDetails.putString("longitude", longitude);
                    placeDetails.putString("address", address);
                    return placeDetails;
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Removes the rows getNotUsedPlaces returns for a cutoff twelve months back, then their image
     * files. Paths are gathered before the rows are removed, and the set checks each shared path
     * only once. A file is deleted only when no remaining row references it, because parent and
     * child rows share images. The boolean result of delete is ignored.
     */
    @ReactMethod
    public void clearCache() {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, -12);
        Date lastYear = date.getTime();
        List<no.brarobex.places.Place> notUsedPlaces = database.getNotUsedPlaces(lastYear);

        Set<String> imagePaths = new HashSet<>();
        for (no.brarobex.places.Place place : notUsedPlaces) {
            imagePaths.add(place.getImagePath());
        }

        database.removeNotUsedPlaces(lastYear);

        for (String imagePath : imagePaths) {
            if (database.getImageReferencesCount(imagePath) == 0) {
                // Rows recorded without an image carry an empty or null path, and these are
                // skipped so no File is built from them.
                if (imagePath != null && !imagePath.isEmpty()) {
                    File image = new File(imagePath);
                    image.delete();
                }
            }
        }
    }

}
