/*
 * Robolectric tests that drive the TlxPlaces module through Example.call, as JavaScript would. The
 * geocoder answers are set before each test, and the stub client serves the places data. Results
 * are checked from the resolved values and by reading or editing the places-db SQLite file
 * directly, outside Room.
 */
package no.brarobex.places;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlacesModuleTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private NativeModule module;

    @Before
    public void start() throws Exception {
        // The geocoder answers these two addresses, first one first. Location permission is not
        // granted here, so tests that need it grant it themselves.
        module = Example.start(application, "Karl Johans gate 1, 0154 Oslo", "Slottsplassen 1, 0010 Oslo");
    }

    /**
     * Fails with the rejection message if the call rejected, since code stays null unless reject
     * ran.
     */
    private Object resolved(String method, String... args) throws Exception {
        Example.Result result = Example.call(module, method, args);
        assertNull(result.message, result.code);
        return result.value;
    }

    /**
     * Returns the first column of the first row, or null when there is none. UPDATE statements
     * also run through here, executing when moveToFirst steps the cursor.
     */
    private String sql(String statement) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(application.getDatabasePath("places-db").getPath(), null, 0);
             Cursor cursor = db.rawQuery(statement, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void packageStartsTheModuleAndItsDatabase() throws Exception {
        assertEquals(1, new PlacesPackage().createNativeModules(new ReactApplicationContext(application)).size());
        assertEquals("TlxPlaces", module.getName());
        resolved("clearCache");
        assertTrue(application.getDatabasePath("places-db").exists());
    }

    @Test
    public void autocompleteOffersOnlyPlacesInNorway() throws Exception {
        // The stub client's case-insensitive prefix match on Osl yields one prediction, as a map
        // of description and id.
        assertEquals(List.of(Map.of("description", "Oslo, Norway", "id", "place-oslo")), resolved("autocompleteFromText", "Osl"));
    }

    @Test
    public void addressIsTheGeocodersFirstLineWhenLocationIsGranted() throws Exception {
        assertEquals("location_permission_denied", Example.call(module, "getAddressByCoordinates", "59.91", "10.75").code);
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("Karl Johans gate 1, 0154 Oslo", resolved("getAddressByCoordinates", "59.91", "10.75"));
        // Latitude 91 is outside -90 to 90, so the geocoder lookup fails and the call rejects with
        // this code.
        assertEquals("PLACE_ERROR_GET_ADDRESS_FAILED", Example.call(module, "getAddressByCoordinates", "91", "10.75").code);
    }

    @Test
    public void coordinatesAreFetchedThenAnsweredFromTheCache() throws Exception {
        // The first lookup has no cached row, so it fetches the place and stores it.
        assertEquals(Map.of("id", "place-bergen", "latitude", "60.3913", "longitude", "5.3221", "address", "Bergen, Norway"),
                resolved("getCoordinatesByAddress", "Bergen"));
        // Editing the stored latitude shows that the second lookup reads the cached row.
        sql("UPDATE Place SET latitude = '60.4' WHERE name = 'Bergen'");
        assertEquals("60.4", ((ReadableMap) resolved("getCoordinatesByAddress", "Bergen")).getString("latitude"));
        // A second argument names the place id to fetch, so Home gets Oslo's coordinates.
        assertEquals("59.9139", ((ReadableMap) resolved("getCoordinatesByAddress", "Home", "place-oslo")).getString("latitude"));
        assertNull(resolved("getCoordinatesByAddress", "Nowhere"));
    }

    @Test
    public void imagesAreSavedFromThePlaceOrItsTownAndCached() throws Exception {
        File oslo = new File(application.getFilesDir(), "Oslo.jpeg");
        assertEquals(Map.of("imagePath", "file://" + oslo, "imageAttributions", "Kari Nordmann"), resolved("loadImage", "Oslo"));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(Files.readAllBytes(oslo.toPath()), 2));
        assertTrue(oslo.setLastModified(0));
        assertEquals(Map.of("imagePath", "file://" + oslo, "imageAttributions", "Kari Nordmann"), resolved("loadImage", "Oslo"));

        File town = new File(application.getFilesDir(), "Oslo, Norway.jpeg");
        assertEquals("file://" + town, ((ReadableMap) resolved("loadImage", "Frogner")).getString("imagePath"));
        // A second load comes from the cache, with status, placeID and the plain absolute path.
        ReadableMap cached = (ReadableMap) resolved("loadImage", "Frogner");
        assertEquals("FOUND_PLACE_WITH_IMAGE", cached.getString("status"));
        assertEquals("place-frogner", cached.getString("placeID"));
        assertEquals(town.getPath(), cached.getString("absoluteImagePath"));

        assertNull(resolved("loadImage", "Stortorvet"));
        // A place without a photo resolves null and is stored with an empty imagePath.
        assertEquals("", sql("SELECT imagePath FROM Place WHERE name = 'Stortorvet'"));
        assertNull(resolved("loadImage", "Stortorvet"));
    }

    @Test
    public void clearCacheDeletesPlacesUnusedForAYearAndTheirUnsharedImages() throws Exception {
        resolved("loadImage", "Frogner");
        resolved("getCoordinatesByAddress", "Bergen");
        resolved("loadImage", "Bergen");
        // Moves both rows back 400 days of 86400000 ms each, more than a year; the Oslo, Norway
        // row keeps its time.
        sql("UPDATE Place SET lastUsed = lastUsed - 400 * 86400000 WHERE name IN ('Frogner', 'Bergen')");
        resolved("clearCache");
        assertEquals("Oslo, Norway", sql("SELECT group_concat(name) FROM Place"));
        assertFalse(new File(application.getFilesDir(), "Bergen.jpeg").exists());
        // Bergen's image went with its row, while the town image stays with the row that still
        // uses it.
        assertTrue(new File(application.getFilesDir(), "Oslo, Norway.jpeg").exists());
    }

    @Test
    public void versionOneDatabaseIsMigratedWithItsRows() throws Exception {
        File image = new File(application.getFilesDir(), "Tromsø.jpeg");
        assertTrue(image.createNewFile());
        try (SQLiteDatabase db = application.openOrCreateDatabase("places-db", 0, null)) {
            // A version 1 table, without latitude, longitude or address columns; Room must migrate
            // it to version 2 and keep the row.
            db.execSQL("CREATE TABLE Place (placeID TEXT NOT NULL PRIMARY KEY, name TEXT, imagePath TEXT, imageAttr TEXT, lastUsed INTEGER)");
            db.execSQL("INSERT INTO Place VALUES ('place-tromso', 'Tromsø', ?, 'Ola Nordmann', ?)", new Object[]{image.getPath(), System.currentTimeMillis()});
            db.setVersion(1);
        }
        assertEquals("place-tromso", ((ReadableMap) resolved("loadImage", "Tromsø")).getString("placeID"));
    }
}
