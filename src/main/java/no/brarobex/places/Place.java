/*
 * Room entity for one cached place, keyed by placeID, with its name, the path and attribution of a
 * saved image, optional coordinates and address as strings, and when it was last used. Room builds
 * rows through the full constructor. The two @Ignore constructors leave the coordinates and
 * address null, and the shortest one also sets both image fields to empty strings.
 */
package no.brarobex.places;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity
public class Place {

    @PrimaryKey
    @NonNull
    public String placeID;
    public String name;
    public String imagePath;
    public String imageAttr;
    /**
     * Not a constructor parameter, so Room sets it from the row; a new object starts at its
     * creation time and counts as just used.
     */
    public Date lastUsed = new Date();
    public String latitude;
    public String longitude;
    public String address;

    public Place(@NonNull String placeID, String name, String imagePath, String imageAttr,
                 String latitude, String longitude, String address) {
        this.placeID = placeID;
        this.name = name;
        this.imagePath = imagePath;
        this.imageAttr = imageAttr;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    @Ignore
    public Place(@NonNull String placeID, String name, String imagePath, String imageAttr) {
        this(placeID, name, imagePath, imageAttr, null, null, null);
    }

    @Ignore
    public Place(@NonNull String placeID, String name) {
        this(placeID, name, "", "");
    }

    public String getPlaceID() {
        return placeID;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageAttr() {
        return imageAttr;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }
}
