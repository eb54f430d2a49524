/*
 * Describes a credit entry (name, description and credit text) linked to an Identifier, with a
 * numeric id, and parcels all five fields in a fixed order. The no-arg constructor leaves every
 * field at its default (0 or null); the five-argument one sets them all.
 */
package de.rendavia.mticket.model.credit;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.BaseModel;
import de.rendavia.mticket.model.favorites.Identifier;

public class Attribution extends BaseModel implements Parcelable {
    public static final Creator<Attribution> CREATOR = new Creator<Attribution>() {
        @Override
        public final Attribution createFromParcel(Parcel in) {
            return new Attribution(in);
        }

        @Override
        public final Attribution[] newArray(int size) {
            return new Attribution[size];
        }
    };
    /**
     * Marked transient, so serializers that honour the modifier skip it, yet writeToParcel still
     * writes it, so the id survives parcelling.
     */
    public transient long attributionId;
    public String credit;
    public String description;
    public Identifier identifier;
    public String name;

    public Attribution() {}

    public final long getAttributionId() {
        return this.attributionId;
    }

    public final Identifier getIdentifier() {
        return this.identifier;
    }

    public final String getName() {
        return this.name;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getCredit() {
        return this.credit;
    }

    public int describeContents() {
        return 0;
    }

    public Attribution(Parcel in) {
        // Reads id, identifier, name, description and credit in exactly the order writeToParcel
        // writes them; changing one side alone shifts every later field.
        this.attributionId = in.readLong();
        this.identifier = (Identifier) in.readParcelable(Identifier.class.getClassLoader());
        this.name = in.readString();
        this.description = in.readString();
        this.credit = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.attributionId);
        dest.writeParcelable(this.identifier, flags);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.credit);
    }

    public Attribution(long attributionId, Identifier identifier, String name, String description, String credit) {
        this.attributionId = attributionId;
        this.identifier = identifier;
        this.name = name;
        this.description = description;
        this.credit = credit;
    }
}
