/*
 * Loads the stored emergency contacts from a key-value storage, where contact i lives under the
 * keys "i.name", "i.phone" and "i.photo", and publishes them as one LiveData list. It writes the
 * contact being entered back as entry 0. When it is built, it registers itself on the view model's
 * state and loads the list at once, so the list has a value before anyone observes it. The inner
 * menu listener puts a picked or removed photo into both the edited contact object and the view
 * model state. saveFirst then reads the photo from that state.
 */
package app.emergencycontact;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.connection.display.GalleryPicker;
import app.connection.display.ItemList;
import app.connection.display.PhotoCaptureCallback;
import app.main.ScreenHost;
import app.storage.PreferenceStore;
import app.storage.StorageFactory;

import de.talnolor.common.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored emergency contacts (storage "emergencycontacts", one numbered entry each: name,
 * phone number, photo), and the photo menu of the contact being entered.
 */
public class ContactStore {

    @NonNull
    public final ScreenHost host;
    @NonNull
    public final Activity activity;
    @NonNull
    public final EmergencyContactViewModel viewModel;
    @NonNull
    public final PreferenceStore storage;
    @NonNull
    public final MutableLiveData<ItemList<EmergencyContact>> contacts = new MutableLiveData<>();

    public ContactStore(@NonNull ScreenHost host, @NonNull Activity activity, @NonNull EmergencyContactViewModel viewModel) {
        this.host = host;
        this.activity = activity;
        this.viewModel = viewModel;
        // Every key below is relative to this storage. Entries are found by counting up from 0.
        this.storage = StorageFactory.getStorage("emergencycontacts");
        // Gives the view model's state a link back to this store, so code that holds only the
        // state can reach the stored contacts. A second store built for the same view model
        // replaces this link.
        viewModel.getState().contacts = this;
        // The first value is set synchronously, so an observer attached right after construction
        // gets the list at once.
        contacts.setValue(new ItemList<>(load()));
    }

    @NonNull
    public LiveData<ItemList<EmergencyContact>> getContacts() {
        return contacts;
    }

    @NonNull
    public List<EmergencyContact> load() {
        List<EmergencyContact> list = new ArrayList<>();
        // Reads entries while "i.name" exists, so the numbering must have no gaps. With entries 0
        // and 2 stored but not 1, only entry 0 is loaded. An empty storage gives an empty list.
        for (int i = 0; storage.contains(i + ".name"); i++) {
            // When getBytes returns null the contact gets a null photo. Otherwise the stored bytes
            // are decoded into a bitmap.
            byte[] photo = storage.getBytes(i + ".photo");
            list.add(new EmergencyContact(storage.getString(i + ".name"), storage.getString(i + ".phone"),
                    photo == null ? null : BitmapFactory.decodeByteArray(photo, 0, photo.length)));
        }
        return list;
    }

    /**
     * Stores the entered contact as the first entry, the one the onboarding page shows.
     */
    public void saveFirst(@NonNull EmergencyContactViewModel.State state) {
        // Overwrites entry 0 only and keeps the other entries. Name and phone are taken from the
        // LiveData values as they stand.
        storage.putString("0.name", state.name.getValue());
        storage.putString("0.phone", state.phone.getValue());
        // Without a photo the stored one is removed, so a photo deleted through the menu does not
        // come back on the next load.
        if (state.photoBitmap == null) {
            storage.remove("0.photo");
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect on the stored bytes.
            state.photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            storage.putBytes("0.photo", out.toByteArray());
        }
        // Reloads every entry from storage rather than patching the list, so the published list
        // always matches what load returns.
        contacts.setValue(new ItemList<>(load()));
    }

    /**
     * Handles the photo menu: a gallery picture or removing the photo.
     */
    public class ImageMenuListener implements MenuItem.OnMenuItemClickListener, PhotoCaptureCallback {
        @Nullable
        public final EmergencyContact contact;

        /**
         * A null contact means only the view model state takes the photo.
         */
        public ImageMenuListener(@Nullable EmergencyContact contact) {
            this.contact = contact;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getItemId() == R.id.emergency_contact_action_gallery) {
                // The picker reports its result back through this listener's onPhotoTaken or
                // onError.
                new GalleryPicker(activity, host.getMapCallbacks(), host.getPageHost(), this).pick();
                return true;
            } else if (item.getItemId() == R.id.emergency_contact_action_delete_photo) {
                // Removing the photo goes through the same path as a new photo, with null, so both
                // the contact's photo and the state's photo are cleared.
                onPhotoTaken(null);
                return true;
            }
            // Returning false lets other handlers process the menu items not matched here.
            return false;
        }

        @Override
        public void onPhotoTaken(Bitmap bitmap) {
            if (contact != null) {
                // Changes the contact object in place; storage is not written until saveFirst
                // runs.
                contact.photo = bitmap;
            }
            viewModel.getState().setPhoto(bitmap);
        }

        /**
         * A failed pick leaves the current photo as it is.
         */
        @Override
        public void onError() {
        }
    }
}
