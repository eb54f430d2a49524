/*
 * Coordinates the item edit page around an ItemEditViewModel, the page it lives on, the ScreenHost
 * whose page host switches pages, and the page to return to. Image changes come from the icon
 * picker, the initials editor, the camera or the gallery, and each route ends in a view model
 * callback (onIconPicked, onInitialsSaved or setBitmap). A location comes from the chooser, the
 * current-location task or a picked contact; LocationResultListener keeps resolving it until a
 * final location is set. Cancelling, saving and deleting end in goBack, which swaps returnPage in.
 */
package app.ralnevik.editor;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import app.main.ActivityResultListener;
import app.main.ScreenHost;
import app.main.permission.LocationProvider;
import app.main.device.OptionHandlerMapType;
import app.ui.BaseFragment;
import app.settings.LocationChooser;
import app.settings.LocationRequester;
import app.hci.task.AppUtils;
import app.connection.display.BackgroundExecutor;
import app.connection.display.BitmapUtils;
import app.connection.display.CameraPicker;
import app.connection.display.GalleryPicker;
import app.connection.display.LocationTask;
import app.connection.display.PhotoCaptureCallback;
import app.connection.display.RalneVikIcons;
import app.connection.display.ViewUtils;
import app.data.model.contacts.ContactInfo;
import app.data.model.contacts.ContactResolver;
import app.icons.IconStore;
import ralnevik.ui.IconPickerFragment;
import ralnevik.ui.InitialsEditFragment;
import location.listener.LocationListener2;
import location.sensor.LocationRequestHandler;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikStore;
import de.talnolor.tracking.Webbug;

import java.util.Objects;

/**
 * Drives the editing of a RalneVikItem: its name, location, bitmap, icon and initials.
 */
public class RalneVikEditor {

    public final OptionHandlerMapType imageStore;
    /**
     * Only consulted by requestLocation, to decide between fetching the current location and
     * showing the permission snackbar.
     */
    public final LocationProvider permissions;
    /**
     * The view model being edited; every picker and listener in this class writes its result into
     * it.
     */
    @NonNull
    public final ItemEditViewModel itemHolder;
    @NonNull
    public final BaseFragment page;
    @NonNull
    public final ScreenHost fragment;
    /**
     * Target of goBack; it is not marked NonNull, and it is passed to swapPages as given.
     */
    public final BaseFragment returnPage;
    /**
     * Holds pending icon changes: saveItem commits them and deleteRalneVik removes the item's
     * icon.
     */
    public final IconStore iconStore;

    /**
     * Built once in the constructor; takePhoto and the subclass's camera menu entry both use it.
     */
    public CameraPicker cameraPicker;

    public RalneVikEditor(@NonNull ScreenHost baseFragment, @NonNull ItemEditViewModel itemHolder, @NonNull BaseFragment thisPage, BaseFragment returnPage) {
        this.fragment = baseFragment;
        this.page = thisPage;
        this.returnPage = returnPage;
        this.itemHolder = itemHolder;
        this.permissions = new LocationProvider(baseFragment.getContext());
        this.imageStore = new OptionHandlerMapType(baseFragment.getContext());
        Drawable mask = ContextCompat.getDrawable(baseFragment.getContext(), R.drawable.haf_emoji_mask);
        // Photos taken with the camera go to a PhotoCaptureListener, so they reach
        // itemHolder.setBitmap like gallery picks; the same emoji mask is used by the gallery
        // picker and for contact photos.
        this.cameraPicker = new CameraPicker(thisPage.getContext(), thisPage, thisPage, new PhotoCaptureListener(), mask);
        this.iconStore = new IconStore(baseFragment.getContext());
    }

    /**
     * Base Yes/No confirmation; the subclass replaces it with its own dialog.
     */
    public void confirmCancel(Runnable action) {
        showConfirmDialog(action, fragment.getContext().getString(de.talnolor.common.R.string.haf_ralnevik_edit_confirm_cancel));
    }

    public void confirmDelete(Runnable action) {
        showConfirmDialog(action, fragment.getContext().getString(de.talnolor.common.R.string.haf_ralnevik_edit_confirm_delete));
    }

    /**
     * The message is formatted with the current name, the one that collides with an existing item.
     */
    public void confirmNameExists(Runnable action) {
        showConfirmDialog(action, fragment.getContext().getString(de.talnolor.common.R.string.haf_ralnevik_edit_name_exists, itemHolder.getName()));
    }

    /**
     * Asks for confirmation only when the view model has recorded a change; otherwise it leaves at
     * once.
     */
    public void closeOrConfirm() {
        if (itemHolder.changed) {
            confirmCancel(this::goBack);
        } else {
            goBack();
        }
    }

    /**
     * Opens the initials editor with the item's initials, or ones computed from its name if it has none.
     */
    public final void useInitials() {
        String initials = itemHolder.item.getInitials();
        // Initials are computed from the name only when the item has none and the name is
        // non-empty, so the editor may receive null.
        if ((initials == null || initials.length() == 0) && !TextUtils.isEmpty(itemHolder.getName())) {
            initials = RalneVikIcons.computeInitials(itemHolder.getName());
        }
        InitialsEditFragment fragment = new InitialsEditFragment(this.fragment, page, initials);
        // The initials editor reports its result to itemHolder.onInitialsSaved.
        fragment.listener = itemHolder::onInitialsSaved;
        this.fragment.getPageHost().swapPages(fragment, page, 7);
    }

    public void goBack() {
        // Returns to returnPage with no page given as the second argument; the same swap ends
        // cancel, save and delete.
        this.fragment.getPageHost().swapPages(returnPage, null, 9);
    }

    /**
     * deletes the current item and returns to the main Take me there page
     */
    public void deleteRalneVik() {
        // Deletes the stored entry by originalName rather than by the current, possibly edited
        // name, and then drops its icon.
        RalneVikStore.getInstance().deleteItem(itemHolder.originalName);
        iconStore.deleteIcon(itemHolder.item);
        goBack();
    }

    /**
     * Maps the four popup menu ids to pickIcon, takePhoto, pickFromGallery and useInitials. After
     * each of them it sends a tracking event typed with the action and returns true. Any other id
     * returns false without tracking.
     */
    public boolean onIconMenuItemClick(MenuItem menuItem) {
        final String action;
        if (menuItem.getItemId() == de.talnolor.common.R.id.menu_ralnevik_icon) {
            pickIcon();
            action = "icon";
        } else if (menuItem.getItemId() == de.talnolor.common.R.id.menu_ralnevik_camera) {
            takePhoto();
            action = "camera";
        } else if (menuItem.getItemId() == de.talnolor.common.R.id.menu_ralnevik_gallery) {
            pickFromGallery();
            action = "album";
        } else if (menuItem.getItemId() == de.talnolor.common.R.id.menu_ralnevik_initials) {
            useInitials();
            action = "initials";
        } else {
            return false;
        }
        Webbug.trackEvent("ralnevik-icon-changed", new Webbug.Param("type", action));
        return true;
    }

    /**
     * starts the camera to take a photo
     */
    public void takePhoto() {
        cameraPicker.takePicture();
    }

    /**
     * starts activity to pick file from gallery
     */
    public void pickFromGallery() {
        // A fresh PhotoCaptureListener receives the picked image, so both photo routes end in
        // itemHolder.setBitmap.
        GalleryPicker picker = new GalleryPicker(fragment.getActivity(), fragment.getMapCallbacks(), fragment.getPageHost(), new PhotoCaptureListener());
        picker.setMask(R.drawable.haf_emoji_mask);
        picker.pick();
    }

    /**
     * Saves the item if it is valid, asking first when another item already has its name.
     */
    public final void saveItem() {
        // saveEnabled holds a Boolean that may be null; null counts as disabled, and then nothing
        // happens.
        if (itemHolder.saveEnabled.getValue() != null && itemHolder.saveEnabled.getValue()) {
            // True only when the name differs from originalName and the store already has an item
            // under the new name. For example, renaming "Home" to "Work" while "Work" exists asks
            // first, while saving "Home" unchanged does not.
            boolean nameExists = !Objects.equals(itemHolder.item.getName(), itemHolder.originalName) && (RalneVikStore.getInstance().getItem(itemHolder.item.getName()) != null);
            if (nameExists) {
                // The commit and return run only if the user confirms; choosing No leaves the
                // editor open with nothing saved.
                confirmNameExists(() -> {
                    // if so, replace it.
                    itemHolder.setName(itemHolder.getName());
                    iconStore.commit();
                    goBack();
                });
                return;
            }
            // The icon store is committed only when originalName is non-null.
            if (itemHolder.originalName != null) {
                iconStore.commit();
            }
            itemHolder.setName(itemHolder.originalName);
            goBack();
        }
    }

    /**
     * An IllegalArgumentException thrown anywhere inside saveItem turns into a short error toast
     * and still leaves the editor; other exceptions propagate.
     */
    public void saveSafely() {
        try {
            saveItem();
        } catch (IllegalArgumentException e) {
            Toast.makeText(fragment.getContext(), fragment.getContext().getString(de.talnolor.common.R.string.haf_ralnevik_saving_error), Toast.LENGTH_SHORT).show();
            goBack();
        }
    }

    public void showIconMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(fragment.getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.haf_ralnevik_icon_edit, popupMenu.getMenu());
        MenuItemClickListener itemListener = new MenuItemClickListener(this);
        popupMenu.setOnMenuItemClickListener(itemListener);
        // When the inflated menu has exactly one entry, that entry runs directly and no popup is
        // shown.
        if (popupMenu.getMenu().size() == 1) {
            itemListener.onMenuItemClick(popupMenu.getMenu().getItem(0));
        } else {
            popupMenu.show();
        }
    }

    /**
     * opens the location chooser, prefilled with the current location input.
     */
    public void openLocationChooser() {
        // The chosen location comes back through a LocationResultListener, which may resolve it
        // further before setting it.
        LocationChooser.Builder builder = new LocationChooser.Builder(fragment.getContext(), page, new LocationResultListener());
        String inputValue = itemHolder.locationInput.getValue();
        // The chooser is prefilled with the current location input, which may be null.
        builder.options.initialText = inputValue;
        LocationChooser chooser = builder.build();
        this.fragment.getPageHost().swapPages(chooser, page, 7);
    }

    /**
     * requests the current location if permitted, otherwise shows a permission hint
     */
    public void requestLocation() {
        LocationPickListener listener = new LocationPickListener();
        if (permissions.hasLocationPermission()) {
            // The task runs on the background executor, and its result reaches
            // LocationPickListener, which moves the update to the main thread.
            Runnable runnable = new LocationTask(this.fragment.getActivity(), null, null, listener, 0);
            BackgroundExecutor.executor.execute(runnable);
        } else {
            // Without permission no location is requested; the snackbar's action opens the app
            // settings.
            showPermissionSnackbar(de.talnolor.common.R.string.haf_permission_location_snackbar, de.talnolor.common.R.string.haf_permission_location_snackbar_action);
        }
    }

    /**
     * opens the icon picker
     */
    public void pickIcon() {
        // The current icon is handed to the picker, and the picked one comes back through
        // itemHolder.onIconPicked.
        IconPickerFragment pickerFragment = new IconPickerFragment(fragment, page, itemHolder.icon);
        pickerFragment.iconListener = itemHolder::onIconPicked;
        this.fragment.getPageHost().swapPages(pickerFragment, page, 7);
    }

    public final void showPermissionSnackbar(int message, int action) {
        Snackbar snackbar = ViewUtils.makeSnackbarFromResource(page.getView(), message, 0);
        // When no snackbar can be made, nothing is shown and no settings action is offered.
        if (snackbar == null) {
            return;
        }
        View.OnClickListener actionListener = v -> AppUtils.openAppSettings(fragment.getContext());
        snackbar.setAction(snackbar.getContext().getText(action), actionListener);
        snackbar.show();
    }

    /**
     * The Yes button dismisses the dialog and then runs the action; No only closes it.
     */
    public final void showConfirmDialog(Runnable action, String message) {
        new AlertDialog.Builder(this.fragment.getContext())
                .setMessage(message)
                .setPositiveButton(R.string.haf_yes, new RunnableDialogClickListener(action))
                .setNegativeButton(R.string.haf_no, null)
                .show();
    }

    /**
     * sets a found location as the item's location
     */
    public class LocationPickListener implements LocationListener2 {
        @Override
        public void onLocationResult(Location location, int restrictionType) {
            // A null result is ignored, so the item keeps its previous location.
            if (location != null) {
                // update the item on the main thread
                Handler handler = new Handler(Looper.getMainLooper());
                // The result can arrive on the executor thread, so the view model update is posted
                // to the main looper. Unlike LocationResultListener, this listener does not switch
                // pages.
                handler.post(() -> itemHolder.setLocation(location));
            }
        }
    }

    /**
     * listens for an image to fill into a RalneVikItem.
     */
    public class PhotoCaptureListener implements PhotoCaptureCallback {
        @Override
        public void onPhotoTaken(Bitmap bitmap) {
            // A null bitmap is ignored and the current image stays.
            if (bitmap != null) {
                itemHolder.setBitmap(bitmap);
            }
        }

        @Override
        public void onError() {
            // A failure only informs the user with a long toast and a log entry; the item is left
            // unchanged.
            Toast.makeText(fragment.getContext(), de.talnolor.common.R.string.haf_ralnevik_photo_error, Toast.LENGTH_LONG).show();
            Log.e("TMT", "canot take photo");
        }
    }


    /**
     * handles a contact picked from the system's contact list
     */
    public class ContactPickResultListener implements ActivityResultListener {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            // Only request code 555 is handled. The listener removes itself before checking the
            // result code, so a cancelled pick also unregisters it.
            if (requestCode == 555) {
                page.activityResultListeners.remove(this);
                if (resultCode == android.app.Activity.RESULT_OK) {
                    Uri uri = intent.getData();
                    ContactResolver contactResolver = new ContactResolver(fragment.getContext());
                    // look up the id of the picked contact
                    Long contactId = null;
                    Cursor idCursor = null;
                    try {
                        // The first query reads the "_id" column from the returned contact URI. An
                        // exception or a missing column leaves contactId null, and the finally
                        // block always closes the cursor.
                        idCursor = contactResolver.context.getContentResolver().query(uri, null, null, null, null);
                        if (idCursor != null && idCursor.moveToFirst()) {
                            int columnIndex = idCursor.getColumnIndex("_id");
                            if (columnIndex >= 0) {
                                contactId = idCursor.getLong(columnIndex);
                            }
                        }
                    } catch (Exception e) {
                        contactId = null;
                    } finally {
                        if (idCursor != null) {
                            idCursor.close();
                        }
                    }
                    ContactInfo contactInfo = null;
                    if (contactId != null) {
                        // The second query selects contact data by that id, and only the first row
                        // is read.
                        Cursor cursor = contactResolver.queryContactData("contact_id=" + contactId);
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                contactInfo = contactResolver.readContact(cursor, true);
                            }

                            cursor.close();
                        }
                    }

                    // Check if contact was found
                    if (contactInfo != null) {
                        String name = contactInfo.displayName;
                        String locationString = contactInfo.locationName;
                        Bitmap bitmap = contactInfo.photo;

                        itemHolder.setContactName(name);
                        if (locationString != null && locationString.length() > 0) {
                            // A non-empty location name is resolved through LocationRequester with
                            // a LocationResultListener; otherwise the item's location is cleared.
                            LocationRequester.requestLocation(fragment.getPageHost(), page, new Location(locationString), new LocationResultListener(), 0);
                        } else {
                            itemHolder.setLocation(null); // Reset location to null because no location was set.
                        }

                        if (bitmap != null) {
                            bitmap = BitmapUtils.applyMask(bitmap, ContextCompat.getDrawable(fragment.getContext(), R.drawable.haf_emoji_mask)); // mask bitmap
                        }

                        // The bitmap is tested again because the masking result is checked for
                        // null before use.
                        if (bitmap != null) {
                            itemHolder.setBitmap(bitmap);
                        } else if (name != null) {
                            String newInitials = RalneVikIcons.computeInitials(name);
                            if (!newInitials.equals(itemHolder.item.getInitials())) {
                                itemHolder.item.setInitials(newInitials);
                                itemHolder.item.setBitmap(null);
                                itemHolder.item.setIconKey(null);
                                itemHolder.updateDisplay();
                                itemHolder.refreshIcon();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * listens for a actual logical location to set as new target of a RalneVikItem
     */
    public class LocationResultListener implements LocationListener2 {

        @Override
        public void onLocationResult(Location location, int restrictionType) {
            // A null location is ignored and the page stays where it is.
            if (location == null) {
                return;
            }
            // Locations of type 98 go to a LocationRequestHandler that reuses this listener, so
            // its answer comes back through this method.
            if (location.getType() == 98) {
                LocationRequestHandler requestHandler = new LocationRequestHandler(fragment.getContext(), fragment.getPageHost(), page, fragment.getPageHost().getCurrentKey(), this, restrictionType);
                requestHandler.requestLocation();
            } else if (location.isToRefine()) {
                LocationRequester.requestLocation(fragment.getPageHost(), page, location, new LocationResultListener(), 0);
            } else {
                // update the item and go back on the main thread
                Handler handler = new Handler(Looper.getMainLooper());
                // The final location is set on the main thread, and the edit page is then swapped
                // back in.
                handler.post(() -> {
                    itemHolder.setLocation(location);
                    fragment.getPageHost().swapPages(page, null, 9);
                });
            }
        }
    }
}
