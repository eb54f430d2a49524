package de.talnolor.emergencycontact.storage.room;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * A person to call in an emergency: name, phone number and an optional photo.
 */
public class EmergencyContact {

    @Nullable
    public String name;
    @Nullable
    public String phoneNumber;
    @Nullable
    public Bitmap photo;

    public EmergencyContact(@Nullable String name, @Nullable String phoneNumber, @Nullable Bitmap photo) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.photo = photo;
    }
}
