/*
 * Type converters for the Room persistence library. Dates are stored as epoch-millisecond longs
 * and enums as their constant names, and null passes through in both directions.
 */
package app.data.model;

import androidx.annotation.Nullable;
import androidx.room.TypeConverter;

import de.talnolor.shortcuts.ShortcutType;

import java.util.Date;

@SuppressWarnings("unused")
public class RoomConverters
{
    @TypeConverter
    public static Date fromTimestamp(@Nullable Long value)
    {
        return value == null ? null : new Date(value);
    }
    
    @TypeConverter
    public static Long dateToTimestamp(@Nullable Date date)
    {
        return date == null ? null : date.getTime();
    }
    
    @TypeConverter
    public static String enumToString(@Nullable Enum input)
    {
        return input == null ? null : input.name();
    }
    
    /**
     * Any enum is written by name, but reading back only yields ShortcutType; valueOf throws
     * IllegalArgumentException for a name that is not one of its constants.
     */
    @TypeConverter
    public static ShortcutType stringToEnum(@Nullable String input)
    {
        return input == null ? null : ShortcutType.valueOf(input);
    }
}
