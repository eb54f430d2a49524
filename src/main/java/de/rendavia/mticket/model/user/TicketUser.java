/*
 * Holds one user's details as a string map with an optional icon and database id, and moves them
 * between a database row, a Parcel and the UI. toContentValues writes the whole map as JSON into
 * "data" and also copies the first name, last name and birthday into their own columns. fromCursor
 * reads back only the id, the JSON map and the icon. writeToParcel and the Parcel constructor must
 * keep the same order: long, map, byte array. The decoded bitmap is neither stored nor parcelled,
 * and equals/hashCode ignore both icon forms.
 */
package de.rendavia.mticket.model.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;
import de.rendavia.mticket.common.GsonHolder;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * User information like first name, last name and date of birth.
 */
public final class TicketUser implements Parcelable {

    /**
     * Gson needs the full generic type to turn the "data" JSON back into a HashMap<String,
     * String>, so fromCursor passes this token rather than HashMap.class.
     */
    public static final Type HASH_MAP_TYPE = new TypeToken<HashMap<String, String>>() {
    }.getType();

    /** Database ID. */
    public long mId;
    /** User data. */
    public final HashMap<String, String> mData;
    /** User icon. */
    public byte[] mIcon;

    /** Decoded icon bitmap. */
    public Bitmap mtDecodedIcon;

    /**
     * Square-crops a given image by cutting the longer side.
     */
    public static Bitmap cropToSquare( Bitmap image )
    {
        int width  = image.getWidth();
        int height = image.getHeight();

        Bitmap crop;
        // For a 300x500 portrait image, y = (500 - 300) / 2 = 100, giving a 300x300 crop starting
        // at (0, 100). Equal sides take the else branch with x = 0, so the crop covers the whole
        // image. An odd difference loses the half pixel, so the crop sits one pixel nearer the top
        // or left.
        if ( width < height )
        {
            int y = (height - width) / 2;
            crop = Bitmap.createBitmap( image, 0, y, width, width );
        }

        else
        {
            int x = (width - height) / 2;
            crop = Bitmap.createBitmap( image, x, 0, height, height );
        }

        return crop;
    }

    public TicketUser( HashMap<String, String> data ) {
        // An id of -1 makes toContentValues leave out the _ID column.
        this( -1, data, null );
    }

    public TicketUser( long id, HashMap<String, String> data, byte[] icon ) {
        mId = id;
        // The map is kept by reference, so later changes through getData or by the caller show up
        // in this user and in equals/hashCode.
        mData = data;
        mIcon = icon;
    }

    public long getId() {
        return mId;
    }

    public void setId( long id ) {
        mId = id;
    }

    public HashMap<String, String> getData() {
        return mData;
    }

    private String getFirstName() {
        return mData.get( "first_name" );
    }

    private String getLastName() {
        return mData.get( "last_name" );
    }


    /**
     * Get the full name, avoiding null separator errors.
     *
     * @return "$first $last", "$last", "$first" or null. In other words, it always tries to get
     * the best possible result.
     */
    public CharSequence getFullName() {
        String first = getFirstName();
        String last = getLastName();
        // Either name may be missing from the map. A first name with no last name returns just the
        // first name, and both missing returns null.
        if( first == null ) {
            return last;
        }
        if( last == null ) {
            return first;
        }
        return first + " " + last;
    }

    public byte[] getIcon() {
        return mIcon;
    }

    /** Writes this user into ContentValues. Suitable for a database update. */
    public void toContentValues( ContentValues cv ) {
        // Any negative id, such as the -1 from the map-only constructor, is left out of the
        // values.
        if( mId >= 0 ) {
            cv.put( "_ID", mId );
        }
        cv.put( "first_name", getFirstName() );
        cv.put( "last_name", getLastName() );
        cv.put( "birthday", mData.get( "birthday" ) );
        cv.put( "icon", mIcon );

        // This JSON copy is what fromCursor reads back. The separate name and birthday columns are
        // written but never read here.
        cv.put( "data", GsonHolder.getGson().toJson( mData ) );
    }

    /** Creates new instance from given Cursor. */
    public static TicketUser fromCursor( Cursor cursor ) {
        long id = cursor.getLong( cursor.getColumnIndex( "_ID" ) );
        HashMap<String, String> data = (HashMap<String, String>) GsonHolder.getGson().fromJson(
                cursor.getString( cursor.getColumnIndex( "data" ) ),
                HASH_MAP_TYPE );

        byte[] icon = null;

        // The icon column is optional. A missing column or an SQL NULL both leave the icon null.
        int iconIdx = cursor.getColumnIndex( "icon" );

        if ( iconIdx >= 0 )
        {
            if ( !cursor.isNull( iconIdx ) )
            {
                icon = cursor.getBlob( iconIdx );
            }
        }

        return new TicketUser( id, data, icon );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // Read back in this same order by the Parcel constructor. mtDecodedIcon is not written, so
        // an unparcelled user has no decoded bitmap.
        dest.writeLong( mId );
        dest.writeMap( mData );
        dest.writeByteArray( mIcon );
    }

    public Bitmap getMtDecodedIcon() {
        return mtDecodedIcon;
    }

    public void setMtDecodedIcon(Bitmap mtDecodedIcon) {
        this.mtDecodedIcon = mtDecodedIcon; }

    public static final Parcelable.Creator<TicketUser> CREATOR =
            new Parcelable.Creator<TicketUser>() {
                @Override
                public TicketUser createFromParcel( final Parcel in ) {
                    return new TicketUser( in );
                }

                @Override
                public TicketUser[] newArray( final int size ) {
                    return new TicketUser[size];
                }
            };

    public TicketUser( final Parcel in ) {
        mId = in.readLong();
        mData = new HashMap<>();
        // Entries are read into a fresh map, using the String class loader for the values.
        in.readMap( mData, String.class.getClassLoader() );
        // createByteArray gives null when writeByteArray wrote a null icon, so a missing icon
        // survives the round trip.
        mIcon = in.createByteArray();
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals( final Object o ) {
        if ( this == o ) {
            return true;
        }
        if ( o == null || getClass() != o.getClass() ) {
            return false;
        }

        TicketUser that = (TicketUser) o;

        // Only the id and the data map decide equality. Two users differing only in icon compare
        // equal, which matches hashCode.
        if ( this.mId != that.mId ) {
            return false;
        }
        if ( this.mData != null ? !this.mData.equals( that.mData ) : that.mData != null ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves, as Long.hashCode
        // does.
        result = 31 * result + ( int ) ( mId ^ ( mId >>> 32 ) );
        result = 31 * result + ( mData != null ? mData.hashCode() : 0 );
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder( "TicketUser{" );
        sb.append( "id=" ).append( mId );
        sb.append( " data=" ).append( mData );
        // Only the icon length is printed, not its bytes.
        if ( mIcon != null ) {
            sb.append( " (has icon of length " ).append( mIcon.length ).append( ')' );
        }
        sb.append( '}' );
        return sb.toString();
    }
}
