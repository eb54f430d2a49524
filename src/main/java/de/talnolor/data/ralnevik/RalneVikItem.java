/*
 * A plain value holder for one "take me there" slot; only the bitmap is left out of the
 * constructor and set separately, which RalneVikStore does from its IconStore when it reads an
 * item back.
 */
package de.talnolor.data.ralnevik;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import de.talnolor.data.Location;

import java.util.Objects;

/**
 * A "take me there" destination: a name, a location and how its icon is drawn (emoji icon key,
 * own bitmap or initials). The id tells stored items apart, also across renames.
 */
public class RalneVikItem {

    @Nullable
    private String name;
    @Nullable
    private String iconKey;
    @Nullable
    private Location location;
    @Nullable
    private Bitmap bitmap;
    @Nullable
    private String initials;
    /**
     * Negative means not yet assigned; RalneVikStore.saveItem gives such an item the next free id
     * when adding it.
     */
    private int id;

    public RalneVikItem() {
        // Starts with id -1, so a fresh item always gets a store-assigned id when it is first
        // added.
        this(null, null, null, -1);
    }

    public RalneVikItem(@Nullable String name, @Nullable String iconKey, @Nullable Location location, int id) {
        this.name = name;
        this.iconKey = iconKey;
        this.location = location;
        this.id = id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    @Nullable
    public String getIconKey() {
        return iconKey;
    }

    public void setIconKey(@Nullable String iconKey) {
        this.iconKey = iconKey;
    }

    @Nullable
    public Location getLocation() {
        return location;
    }

    public void setLocation(@Nullable Location location) {
        this.location = location;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Nullable
    public String getInitials() {
        return initials;
    }

    public void setInitials(@Nullable String initials) {
        this.initials = initials;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A slot without a destination yet.
     */
    public boolean isEmpty() {
        // Only the location counts here, so an item with a name and icon but no location is still
        // empty.
        return location == null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RalneVikItem)) {
            return false;
        }
        RalneVikItem other = (RalneVikItem) o;
        // Compares every field, including the bitmap, so two reads of the same stored entry are
        // equal only if their bitmaps are equal too.
        return id == other.id && Objects.equals(name, other.name) && Objects.equals(iconKey, other.iconKey)
                && Objects.equals(location, other.location) && Objects.equals(initials, other.initials)
                && Objects.equals(bitmap, other.bitmap);
    }

    @Override
    public int hashCode() {
        // Uses a subset of the fields equals compares (leaving out location and bitmap), so equal
        // items always hash alike.
        return Objects.hash(id, name, iconKey, initials);
    }
}
