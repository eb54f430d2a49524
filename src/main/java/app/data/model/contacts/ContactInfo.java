package app.data.model.contacts;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * A device contact as read for a take-me-there item: name, postal address and photo.
 */
public class ContactInfo {

    @Nullable
    public final String displayName;
    @Nullable
    public final String locationName;
    @Nullable
    public final Bitmap photo;

    public ContactInfo(@Nullable String displayName, @Nullable String locationName, @Nullable Bitmap photo) {
        this.displayName = displayName;
        this.locationName = locationName;
        this.photo = photo;
    }
}
