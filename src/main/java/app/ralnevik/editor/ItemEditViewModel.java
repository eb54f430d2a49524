package app.ralnevik.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.connection.display.RalneVikIcons;

import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;

/**
 * The values of one take-me-there item while it is edited: a copy of the item, its name,
 * location and icon as live data for the screen, and whether anything was changed.
 */
public class ItemEditViewModel {

    @NonNull
    public final RalneVikIcons icons;
    /**
     * The edited copy.
     */
    @NonNull
    public final RalneVikItem item;
    /**
     * The stored item that is edited; null for a new one.
     */
    @Nullable
    public final RalneVikItem storedItem;
    @Nullable
    public final String originalName;
    public final boolean isNewItem;
    public boolean changed;
    /**
     * Key of the emoji icon chosen; null when the item shows a picture or initials.
     */
    @Nullable
    public String icon;

    public final MutableLiveData<String> name = new MutableLiveData<>();
    public final MutableLiveData<Location> location = new MutableLiveData<>();
    public final LiveData<CharSequence> locationText;
    public final LiveData<String> locationInput;
    public final MutableLiveData<Drawable> iconDrawable = new MutableLiveData<>();
    public final MutableLiveData<CharSequence> iconButtonText = new MutableLiveData<>();
    public final MutableLiveData<Boolean> deleteVisible = new MutableLiveData<>();
    /**
     * True while the item has a name and a location.
     */
    public final MediatorLiveData<Boolean> saveEnabled = new MediatorLiveData<>();

    public ItemEditViewModel(@NonNull Context context, @Nullable RalneVikItem source) {
        this.icons = new RalneVikIcons(context);
        RalneVikItem given = source != null ? source : new RalneVikItem();
        this.item = new RalneVikItem(given.getName(), given.getIconKey(), given.getLocation(), given.getId());
        item.setBitmap(given.getBitmap());
        item.setInitials(given.getInitials());
        this.storedItem = given.getName() == null ? null : RalneVikStore.getInstance().getItem(given.getName());
        this.originalName = storedItem != null ? storedItem.getName() : null;
        this.isNewItem = storedItem == null;
        this.icon = item.getIconKey();

        locationText = Transformations.map(location, loc -> loc == null ? "" : loc.getName());
        locationInput = Transformations.map(location, loc -> loc == null ? null : loc.getName());
        iconButtonText.setValue(context.getString(de.talnolor.common.R.string.haf_ralnevik_change_icon));
        deleteVisible.setValue(storedItem != null);
        saveEnabled.addSource(name, v -> updateValid());
        saveEnabled.addSource(location, v -> updateValid());
        // Typing goes into the edited copy.
        name.observeForever(text -> {
            if (!TextUtils.equals(text, item.getName())) {
                item.setName(text);
                changed = true;
            }
            updateValid();
        });
        updateDisplay();
        refreshIcon();
    }

    private void updateValid() {
        saveEnabled.setValue(!TextUtils.isEmpty(name.getValue()) && location.getValue() != null);
    }

    public String getName() {
        return name.getValue();
    }

    /**
     * Stores the edited item in place of the stored item with the given name, or as a new item
     * when there is none.
     */
    public void setName(@Nullable String replacedName) {
        RalneVikStore.getInstance().saveItem(replacedName, item);
        changed = false;
    }

    public boolean isNameEditable() {
        return true;
    }

    public void setLocation(@Nullable Location newLocation) {
        item.setLocation(newLocation);
        location.setValue(newLocation);
        changed = true;
        updateValid();
    }

    public void setContactName(@Nullable String contactName) {
        name.setValue(contactName);
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        item.setBitmap(bitmap);
        item.setIconKey(null);
        icon = null;
        changed = true;
        refreshIcon();
    }

    public void selectIconKey(@Nullable String iconKey) {
        icon = iconKey;
        item.setIconKey(iconKey);
        item.setBitmap(null);
        refreshIcon();
    }

    public void onIconPicked(String iconKey) {
        selectIconKey(iconKey);
        changed = true;
    }

    public void onInitialsSaved(String initials) {
        item.setInitials(initials);
        item.setBitmap(null);
        item.setIconKey(null);
        icon = null;
        changed = true;
        refreshIcon();
    }

    /**
     * Shows the edited copy's name and location.
     */
    public void updateDisplay() {
        if (!TextUtils.equals(name.getValue(), item.getName())) {
            name.setValue(item.getName());
        }
        location.setValue(item.getLocation());
        updateValid();
    }

    public void refreshIcon() {
        iconDrawable.setValue(icons.getDrawable(item));
    }
}
