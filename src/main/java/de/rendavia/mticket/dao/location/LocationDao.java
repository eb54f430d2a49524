/*
 * Maps Location2 objects to rows of the location table. Writing and deleting come from
 * DatabaseTable, whose insert replaces any row with the same id at the default priority.
 */
package de.rendavia.mticket.dao.location;

import android.content.ContentValues;
import android.content.Context;

import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.database.DatabaseTable;
import de.rendavia.mticket.model.location.Location2;

/**
 * The stops and stores chosen in the shop's forms ("location" table), one row per location id.
 */
public final class LocationDao extends DatabaseTable<Location2> {

    public final Context context;

    public LocationDao(Context context, DatabaseProvider provider) {
        super(provider);
        this.context = context;
    }

    @Override
    public String getTableName() {
        return "location";
    }

    @Override
    public String getIdColumn() {
        return "id";
    }

    @Override
    public ContentValues toContentValues(ContentValues values, Object obj) {
        final Location2 location = (Location2) obj;
        // The id is always written, so the location's own id is the key and saving the same place
        // again overwrites its row.
        values.put("id", location.getId());
        values.put("type", location.getType2());
        values.put("name", location.getName());
        values.put("region", location.getRegion());
        values.put("complete_name", location.getCompleteName());
        values.put("lat", location.getLat());
        values.put("lon", location.getLon());
        values.put("query", location.query);
        // The timestamp records the time of writing, not anything about the location, so each save
        // refreshes it.
        values.put("timestamp", System.currentTimeMillis());
        return values;
    }
}
