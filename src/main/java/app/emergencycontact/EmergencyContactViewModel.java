/*
 * Holds the fields of the emergency contact being edited as LiveData in one State object, which
 * serves as a page state with an enabled flag. Name and phone feed a mediator that decides whether
 * the page may move on. The photo is kept in two forms, a bitmap for storing and a drawable for
 * display, and setPhoto always sets both together. A ContactStore built for this view model
 * attaches itself to the state.
 */
package app.emergencycontact;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.calrotro.onboarding.PageState;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

/**
 * Holds the emergency contact being entered: name, phone number and photo.
 */
public class EmergencyContactViewModel {

    /**
     * When null, setPhoto builds its drawables with the system resources instead.
     */
    @Nullable
    public final Context context;
    @NonNull
    public final State state = new State();

    public EmergencyContactViewModel(@Nullable Context context) {
        this.context = context;
    }

    @NonNull
    public State getState() {
        return state;
    }

    /**
     * The entered values. Next is enabled once both name and phone number are filled in.
     */
    public class State implements PageState {
        public final MutableLiveData<String> name = new MutableLiveData<>("");
        public final MutableLiveData<String> phone = new MutableLiveData<>("");
        public final MutableLiveData<Drawable> photo = new MutableLiveData<>();
        /**
         * Recomputed each time name or phone changes.
         */
        public final MediatorLiveData<Boolean> enabled = new MediatorLiveData<>();
        @Nullable
        public Bitmap photoBitmap;
        /**
         * The stored contacts; set by the ContactStore built for this view model.
         */
        public ContactStore contacts;

        public State() {
            // Starts as false, so the page is not enabled before either field has been observed.
            enabled.setValue(false);
            enabled.addSource(name, v -> updateEnabled());
            enabled.addSource(phone, v -> updateEnabled());
        }

        private void updateEnabled() {
            // TextUtils.isEmpty treats null and "" the same. For example, name "x" with phone ""
            // gives false, and both filled in gives true.
            enabled.setValue(!TextUtils.isEmpty(name.getValue()) && !TextUtils.isEmpty(phone.getValue()));
        }

        @NonNull
        @Override
        public LiveData<Boolean> getEnabled() {
            return enabled;
        }

        public void setPhoto(@Nullable Bitmap bitmap) {
            // The bitmap is what ContactStore.saveFirst compresses and stores.
            photoBitmap = bitmap;
            Resources resources = context != null ? context.getResources() : Resources.getSystem();
            photo.setValue(bitmap == null ? null : new BitmapDrawable(resources, bitmap));
        }

        /**
         * Shows the given contact's values; null empties the fields.
         */
        public void setContact(@Nullable EmergencyContact contact) {
            // A null contact sets both fields to "", which also turns enabled to false.
            name.setValue(contact == null ? "" : contact.name);
            phone.setValue(contact == null ? "" : contact.phoneNumber);
            setPhoto(contact == null ? null : contact.photo);
        }

        public void clear() {
            // Clearing also drops the photo, because setContact(null) passes a null bitmap to
            // setPhoto.
            setContact(null);
        }
    }
}
