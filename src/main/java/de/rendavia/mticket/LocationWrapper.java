/*
 * The five values are copied once at construction, from either a shop location or a Location2, and
 * the getters return those copies. writeToParcel and the private Parcel constructor handle the
 * fields in the same order: identifier, name, region, type, geo location. A field added to one
 * must be added at the same place in the other, or the fields after it are read wrongly. CREATOR
 * is what rebuilds the object from a parcel.
 */
package de.rendavia.mticket;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.location.Location2;

/**
 * A copy of a {@link TICKeosMobileShopLocation} that travels in intents and bundles.
 */
public final class LocationWrapper implements TICKeosMobileShopLocation, Parcelable {

    public final String identifier;
    public final String name;
    public final String region;
    public final int type;
    public final Location geoLocation;

    public LocationWrapper(TICKeosMobileShopLocation location) {
        this.identifier = location.getTMSIdentifier();
        this.name = location.getTMSName();
        this.region = location.getTMSRegion();
        this.type = location.getTMSType();
        this.geoLocation = location.getTMSGeoLocation();
    }

    /** A stop or store of the shop's forms, handed to the host app's location picker. */
    public LocationWrapper(Location2 location) {
        this.identifier = location.getId();
        this.name = location.getName();
        this.region = location.getRegion();
        this.type = location.getType2();
        // Location2 supplies only latitude and longitude, so a Location with no provider name is
        // created and just those two values are set.
        this.geoLocation = new Location("");
        geoLocation.setLatitude(location.getLat());
        geoLocation.setLongitude(location.getLon());
    }

    private LocationWrapper(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        region = in.readString();
        type = in.readInt();
        // Reads in the order writeToParcel writes, using Location's class loader to rebuild the
        // geo location.
        geoLocation = in.readParcelable(Location.class.getClassLoader());
    }

    @Override
    public Location getTMSGeoLocation() {
        return geoLocation;
    }

    @Override
    public String getTMSIdentifier() {
        return identifier;
    }

    @Override
    public String getTMSName() {
        return name;
    }

    @Override
    public String getTMSRegion() {
        return region;
    }

    @Override
    public int getTMSType() {
        return type;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(region);
        dest.writeInt(type);
        dest.writeParcelable(geoLocation, flags);
    }

    public static final Creator<LocationWrapper> CREATOR = new Creator<LocationWrapper>() {
        @Override
        public LocationWrapper createFromParcel(Parcel in) {
            return new LocationWrapper(in);
        }

        @Override
        public LocationWrapper[] newArray(int size) {
            return new LocationWrapper[size];
        }
    };
}
