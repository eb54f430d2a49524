/*
 * Reads device contacts through the Android contacts provider. queryContactData returns the data
 * rows for a selection, and readContact turns the cursor's current row into a ContactInfo, making
 * further queries keyed by the row's contact id for the postal address and, optionally, the photo.
 * Each provider access catches SecurityException and returns null, so a missing contacts
 * permission gives a null cursor or empty fields rather than an exception. The caller owns the
 * cursor and must place it on a row before readContact.
 */
package app.data.model.contacts;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads contacts from the device's contacts provider.
 */
public class ContactResolver {

    @NonNull
    public final Context context;

    public ContactResolver(@NonNull Context context) {
        this.context = context;
    }

    /**
     * The contact data rows matching the selection, or null when the provider cannot be read.
     */
    @Nullable
    public Cursor queryContactData(@Nullable String selection) {
        try {
            // A null projection returns every column, which readContact needs for CONTACT_ID and
            // DISPLAY_NAME; a null selection matches every data row.
            return context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, selection, null, null);
        } catch (SecurityException e) {
            // Without contacts read permission the provider throws, so callers get null here, just
            // as when the provider returns no cursor.
            return null;
        }
    }

    /**
     * The contact of the cursor's current data row: its name, its first postal address and, if
     * asked for, its photo.
     */
    @NonNull
    public ContactInfo readContact(@NonNull Cursor cursor, boolean withPhoto) {
        // The contact id is required and throws when absent, while the name column is optional: an
        // index of -1 gives a null name.
        long contactId = cursor.getLong(cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID));
        int nameColumn = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
        String name = nameColumn >= 0 ? cursor.getString(nameColumn) : null;
        return new ContactInfo(name, readAddress(contactId), withPhoto ? readPhoto(contactId) : null);
    }

    @Nullable
    private String readAddress(long contactId) {
        // The query may return null; try-with-resources skips closing a null resource, so the
        // check below is enough.
        try (Cursor postal = context.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS},
                ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)}, null)) {
            // Only the first address row is used when a contact has several.
            return postal != null && postal.moveToFirst() ? postal.getString(0) : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    @Nullable
    private Bitmap readPhoto(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri)) {
            // A null stream means the contact has no photo; decodeStream also yields null for
            // bytes it cannot decode.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
