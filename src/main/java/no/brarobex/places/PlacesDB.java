/*
 * Room database of the Place table at schema version 2. The class is also its own type converter,
 * storing each Date as epoch milliseconds and null as null.
 */
package no.brarobex.places;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverter;
import androidx.room.TypeConverters;

import java.util.Date;

@Database(entities = {Place.class}, version = 2, exportSchema = false)
@TypeConverters(PlacesDB.class)
public abstract class PlacesDB extends RoomDatabase {

    public abstract PlaceDao placeDao();

    @TypeConverter
    public static Date toDate(Long time) {
        return time == null ? null : new Date(time);
    }

    @TypeConverter
    public static Long toTime(Date date) {
        return date == null ? null : date.getTime();
    }
}
