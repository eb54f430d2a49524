/*
 * Copies a TICKeosMobileShopProductData field by field when it is constructed, so the product can
 * travel to the shop screens as a Parcel. The public constructor copies the zone list, turns the
 * validity Date into epoch milliseconds and wraps each location in a LocationWrapper. The private
 * Parcel constructor reads the fields back in exactly the order writeToParcel writes them, with
 * CREATOR as the entry point. convertMobileShopLocationToBaseLocation is a separate static helper
 * that maps one app location directly into a Location2.
 */
package de.rendavia.mticket;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.location.Location2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The library's own copy of a product the app asked it to sell
 * ({@link TICKeosMobileShopProductData}), taken when asked, so it can travel to the shop screens.
 */
public final class TickeosLibraryProduct implements Parcelable {

    public final String productId;
    public final String productOwnerId;
    public final String customerTypeId;
    public final String comfortLevelId;
    public final String tariffLevelId;
    public final List<String> tariffZoneIds;
    public final String path;
    public final String service;
    public final BigDecimal price;
    public final String currency;
    public final int quantity;
    public final Long validityBegin;
    public final LocationWrapper startLocation;
    public final LocationWrapper destinationLocation;
    public final List<LocationWrapper> viaLocations;

    public TickeosLibraryProduct(TICKeosMobileShopProductData data) {
        productId = data.getTMSProductIdentifier();
        productOwnerId = data.getTMSProductOwnerIdentifier();
        customerTypeId = data.getTMSCustomerTypeIdentifier();
        comfortLevelId = data.getTMSComfortLevelIdentifier();
        tariffLevelId = data.getTMSTariffLevelIdentifier();
        // Never null after this constructor: a missing zone list becomes an empty one, and a given
        // list is copied into a new ArrayList.
        tariffZoneIds = data.getTMSTariffZoneIdentifiers() != null
                ? new ArrayList<>(data.getTMSTariffZoneIdentifiers()) : new ArrayList<String>();
        path = data.getTMSPath();
        service = data.getTMSService();
        price = data.getTMSPrice();
        currency = data.getTMSCurrency();
        quantity = data.getTMSQuantity();
        final Date begin = data.getTMSValidityBegin();
        // Kept as a nullable Long of epoch milliseconds rather than a Date, so a missing validity
        // begin stays null and can still be parcelled with writeValue.
        validityBegin = begin != null ? begin.getTime() : null;
        startLocation = data.getTMSStartLocation() != null ? new LocationWrapper(data.getTMSStartLocation()) : null;
        destinationLocation = data.getTMSDestinationLocation() != null ? new LocationWrapper(data.getTMSDestinationLocation()) : null;
        // Like the zone ids, the via list is present after this constructor, and it is empty when
        // the app gives none.
        viaLocations = new ArrayList<>();
        if (data.getTMSViaLocations() != null) {
            for (TICKeosMobileShopLocation via : data.getTMSViaLocations()) {
                viaLocations.add(new LocationWrapper(via));
            }
        }
    }

    /**
     * Must read the same types in the same order that writeToParcel writes; a new field has to be
     * added at the same place in both methods.
     */
    private TickeosLibraryProduct(Parcel in) {
        productId = in.readString();
        productOwnerId = in.readString();
        customerTypeId = in.readString();
        comfortLevelId = in.readString();
        tariffLevelId = in.readString();
        tariffZoneIds = in.createStringArrayList();
        path = in.readString();
        service = in.readString();
        // The BigDecimal goes through Java serialization, which keeps both its value and its
        // scale, so 2.50 comes back as 2.50, not 2.5.
        price = (BigDecimal) in.readSerializable();
        currency = in.readString();
        quantity = in.readInt();
        // Matches writeValue, which records a null, so a missing validity begin comes back as
        // null.
        validityBegin = (Long) in.readValue(Long.class.getClassLoader());
        // readParcelable returns null wherever writeParcelable wrote a null location.
        startLocation = in.readParcelable(LocationWrapper.class.getClassLoader());
        destinationLocation = in.readParcelable(LocationWrapper.class.getClassLoader());
        viaLocations = in.createTypedArrayList(LocationWrapper.CREATOR);
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productOwnerId);
        dest.writeString(customerTypeId);
        dest.writeString(comfortLevelId);
        dest.writeString(tariffLevelId);
        dest.writeStringList(tariffZoneIds);
        dest.writeString(path);
        dest.writeString(service);
        dest.writeSerializable(price);
        dest.writeString(currency);
        dest.writeInt(quantity);
        dest.writeValue(validityBegin);
        dest.writeParcelable(startLocation, flags);
        dest.writeParcelable(destinationLocation, flags);
        // Written as a typed list without class names, which createTypedArrayList reads back
        // through LocationWrapper.CREATOR.
        dest.writeTypedList(viaLocations);
    }

    public static final Creator<TickeosLibraryProduct> CREATOR = new Creator<TickeosLibraryProduct>() {
        @Override
        public TickeosLibraryProduct createFromParcel(Parcel in) {
            return new TickeosLibraryProduct(in);
        }

        @Override
        public TickeosLibraryProduct[] newArray(int size) {
            return new TickeosLibraryProduct[size];
        }
    };

    /** The stop or place a host app's location picker chose, as the shop's forms hold it. */
    public static Location2 convertMobileShopLocationToBaseLocation(TICKeosMobileShopLocation location) {
        final Location geoLocation = location.getTMSGeoLocation();
        // Without a geo location both coordinates become 0f; with one, the double latitude and
        // longitude are narrowed to float. The fifth argument is null in every call.
        return new Location2(location.getTMSType(), location.getTMSIdentifier(), location.getTMSName(), location.getTMSRegion(), null,
                geoLocation != null ? (float) geoLocation.getLatitude() : 0f, geoLocation != null ? (float) geoLocation.getLongitude() : 0f);
    }
}
