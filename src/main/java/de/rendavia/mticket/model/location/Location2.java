/*
 * Models a place with an id, name, region, combined name, coordinates, query text and timestamp,
 * which can be passed as an Android Parcel or handled by Gson, with TYPE_LIST giving the list
 * type. getCompleteName builds complete_name from name and region and stores it. equals compares
 * by id when both ids are set, otherwise by complete_name, otherwise by name and region. hashCode
 * returns a constant, so objects that are equal always hash alike.
 */
package de.rendavia.mticket.model.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import de.rendavia.mticket.model.BaseModel;

import java.lang.reflect.Type;
import java.util.List;

/**
 * A location with name, region and coordinates.
 */
public class Location2 extends BaseModel implements Parcelable {

    /**
     * Provides the type of a List<Location2>.
     */
    public static final Type TYPE_LIST = new TypeToken<List<Location2>>() {
    }.getType();

    public int type = 0;

    public String id;

    public String name;

    public String region;

    public String complete_name;

    public float lat, lon;

    public String query;

    /**
     * Timestamp of this location; transient, but written to parcels.
     */
    public transient long timestamp;

    /**
     * Reads fields in the same order writeToParcel writes them, including the transient timestamp,
     * which Gson skips by default.
     */
    public Location2(Parcel in) {
        type = in.readInt();
        id = in.readString();
        name = in.readString();
        region = in.readString();
        complete_name = in.readString();
        query = in.readString();
        lat = in.readFloat();
        lon = in.readFloat();
        timestamp = in.readLong();
    }

    public Location2() {
    }

    /**
     * Leaves query null and timestamp 0; fqname becomes complete_name, and getCompleteName keeps
     * it if it holds a visible character.
     */
    public Location2(int type, String id, String name, String region, String fqname, float lat, float lon) {
        this.type = type;
        this.id = id;
        this.name = name;
        this.region = region;
        this.complete_name = fqname;
        this.lat = lat;
        this.lon = lon;
    }

    public final String getId() {
        return id;
    }

    public final int getType2() {
        return type;
    }

    public final String getName() {
        return name;
    }

    public final String getRegion() {
        return region;
    }

    public final float getLon() {
        return lon;
    }

    public final float getLat() {
        return lat;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setRegion(final String region) {
        this.region = region;
    }

    public final void setLon(float lon) {
        this.lon = lon;
    }

    public final void setLat(float lat) {
        this.lat = lat;
    }

    public final void setType(final int type) {
        this.type = type;
    }

    /**
     * This has a side effect: it stores the built name, which changes later equals results for
     * this object.
     */
    public final String getCompleteName() {
        buildCompleteName();

        return complete_name;
    }

    public final void buildCompleteName() {
        // Keeps an existing complete_name with at least one visible character; a null, empty or
        // whitespace-only value is rebuilt.
        if (complete_name != null && TextUtils.isGraphic(complete_name)) { // The complete name was already set
            return;
        }

        // "name, region" if a region is given, otherwise just the name
        if (region != null && TextUtils.isGraphic(region)) {
            // For name "Ulm" and region "Mitte" this stores "Ulm, Mitte"; a null name gives "null,
            // Mitte", because StringBuilder appends null as that text.
            complete_name = new StringBuilder().append(name).append(", ").append(region).toString();
        } else {
            // Without a usable region the result is just name, which may be null, so a later call
            // builds it again.
            complete_name = name;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof Location2)) {
            return false;
        }

        Location2 itemToCompare = (Location2) o;

        // Check ID
        if (this.id != null && itemToCompare.id != null) {
            // When both ids are non-null, the ids alone decide, whatever the names are.
            return this.id.equals(itemToCompare.id);
        }

        if (this.complete_name != null) {
            // Reached when either id is null; a non-null complete_name on this side must match the
            // other's exactly, so a null on the other side gives false.
            return this.complete_name.equals(itemToCompare.complete_name);
        }

        // Name and region decide only when this complete_name is null, and each is compared
        // null-safely.
        if (this.name != null ? !this.name.equals(itemToCompare.name) : itemToCompare.name != null) {
            return false;
        }
        if (this.region != null ? !this.region.equals(itemToCompare.region) : itemToCompare.region != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // equals can match by id, by complete_name or by name and region, and getCompleteName
        // may fill complete_name later, so no field can be hashed consistently with equals.
        return 31;
    }

    @Override
    public String toString() {
        // Uses the label BaseLocation and leaves out null text fields, so a location with only
        // name "Ulm" prints BaseLocation{type=0, name=Ulm, lat=0.0, lon=0.0}.
        final StringBuilder sb = new StringBuilder("BaseLocation{");
        sb.append("type=").append(type).append(", ");
        if (this.id != null) {
            sb.append("id=").append(id).append(", ");
        }
        if (this.name != null) {
            sb.append("name=").append(name).append(", ");
        }
        if (this.region != null) {
            sb.append("region=").append(region).append(", ");
        }
        if (this.complete_name != null) {
            sb.append("complete_name=").append(complete_name).append(", ");
        }
        sb.append("lat=").append(lat).append(", ");
        sb.append("lon=").append(lon).append("}");
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(region);
        dest.writeString(complete_name);
        dest.writeString(query);
        dest.writeFloat(lat);
        dest.writeFloat(lon);
        dest.writeLong(timestamp);
    }

    public static final Creator<Location2> CREATOR = new Creator<Location2>() {

        @Override
        public Location2 createFromParcel(Parcel in) {
            return new Location2(in);
        }

        @Override
        public Location2[] newArray(int size) {
            return new Location2[size];
        }

    };

    /**
     * @return true if this object has coordinates.
     */
    public final boolean hasCoordinates() {
        // A coordinate of exactly 0 counts as missing, so a point on the equator or the prime
        // meridian reports no coordinates.
        return (lat != 0) && (lon != 0);
    }

    /**
     * @return the timestamp of this object.
     */
    public final long getTimestamp() {
        return timestamp;
    }

    /**
     * @param timestamp {@link Location2#getTimestamp()}
     */
    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
