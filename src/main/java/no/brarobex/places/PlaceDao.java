/*
 * Room queries on the Place table: a lookup by name, insert-or-update of either the coordinate
 * columns or the image columns, lastUsed stamping, and selection and deletion by age. Each default
 * method inserts with IGNORE and then updates, inside one transaction. A new placeID therefore
 * gets a full row, while an existing row keeps every column the update does not set.
 */
package no.brarobex.places;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.Date;
import java.util.List;

@Dao
public interface PlaceDao {

    /**
     * Names need not be unique; LIMIT 1 picks one match, and no match gives null.
     */
    @Query("SELECT * FROM Place WHERE name = :location LIMIT 1")
    Place getPlaceDetails(String location);

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertIfNotExist(Place place);

    @Query("UPDATE Place SET name = :name, latitude = :latitude, longitude = :longitude, address = :address WHERE placeID = :placeID")
    void updateCoordinates(String placeID, String name, String latitude, String longitude, String address);

    @Query("UPDATE Place SET name = :name, imagePath = :imagePath, imageAttr = :imageAttr, lastUsed = :lastUsed WHERE placeID = :placeID")
    void updateImageData(String placeID, String name, String imagePath, String imageAttr, Date lastUsed);

    @Transaction
    default void insertOrUpdateCoordinates(Place place) {
        insertIfNotExist(place);
        updateCoordinates(place.placeID, place.name, place.latitude, place.longitude, place.address);
    }

    @Transaction
    default void insertOrUpdateImageData(Place place) {
        insertIfNotExist(place);
        updateImageData(place.placeID, place.name, place.imagePath, place.imageAttr, place.lastUsed);
    }

    @Query("UPDATE Place SET lastUsed = :date WHERE placeID = :placeID")
    void updateLastUsed(String placeID, Date date);

    /**
     * Strictly older than date, so a row stamped exactly at date is kept.
     */
    @Query("SELECT * FROM Place WHERE lastUsed < :date")
    List<Place> getNotUsedPlaces(Date date);

    @Query("DELETE FROM Place WHERE lastUsed < :date")
    void removeNotUsedPlaces(Date date);

    @Query("SELECT COUNT(*) FROM Place WHERE imagePath = :imagePath")
    int getImageReferencesCount(String imagePath);
}
