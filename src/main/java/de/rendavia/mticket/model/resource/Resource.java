/*
 * Describes a resource by identifier, content hash, MIME type, size and url, and is parcelable so
 * it can move between Android components. Instances come from the full constructor, the Parcel
 * constructor, or the empty constructor for filling fields one by one; ResourceBundle groups them
 * in a list under its own hash.
 */
package de.rendavia.mticket.model.resource;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.BaseModel;

public class Resource extends BaseModel implements Parcelable {
    
    public String identifier;
    public String hash;
    public String mime_type;
    public int size;
    public String url;

    public Resource() {
    }

    public Resource(String identifier, String hash, String mime_type, int size, String url) {
        this.identifier = identifier;
        this.hash = hash;
        this.mime_type = mime_type;
        this.size = size;
        this.url = url;
    }

    public final String getIdentifier() {
        return this.identifier;
    }

    public final String getHash() {
        return this.hash;
    }

    public final String getMimeType() {
        return this.mime_type;
    }

    public final int getSize() {
        return this.size;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Resource{identifier='");
        sb.append(this.identifier);
        sb.append('\'');
        sb.append(", hash='");
        sb.append(this.hash);
        sb.append('\'');
        sb.append(", mime_type='");
        sb.append(this.mime_type);
        sb.append('\'');
        sb.append(", size=");
        sb.append(this.size);
        sb.append(", url='");
        sb.append(this.url);
        sb.append('\'');
        // The closing brace is followed by a space and the BaseModel toString, so the output ends
        // with whatever the base class prints.
        sb.append("} ");
        sb.append(super.toString());
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
        dest.writeString(this.hash);
        dest.writeString(this.mime_type);
        dest.writeInt(this.size);
        dest.writeString(this.url);
    }

    /**
     * Only these five fields are restored, and any state held in BaseModel is neither written nor
     * read.
     */
    public Resource(Parcel in) {
        this.identifier = in.readString();
        this.hash = in.readString();
        this.mime_type = in.readString();
        this.size = in.readInt();
        this.url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Resource> CREATOR = new Parcelable.Creator<Resource>() {
        public final Resource createFromParcel(Parcel source) {
            return new Resource(source);
        }
        public final Resource[] newArray(int size) {
            return new Resource[size];
        }
    };
}
