/*
 * Writes lists with a leading count, where -1 marks a null list, so a null list reads back as null
 * and not as an empty one.
 */
package de.rendavia.mticket.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes lists to parcels with a leading null marker, so a null list reads back as null.
 */
public final class ParcelUtils {

    private ParcelUtils() {
    }

    public static void writeList(Parcel dest, List<?> list, int flags) {
        // Null writes only -1. For example, a list of two writes 2 and then the list.
        if (list == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(list.size());
            // Parcel.writeList records its own length, so the count above serves only as the null
            // marker.
            dest.writeList(list);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> readList(Parcel in, ClassLoader classLoader) {
        // The count is read only to test for null; Parcel.readList then reads the length it stored
        // itself.
        if (in.readInt() < 0) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>();
        in.readList(list, classLoader);
        return list;
    }

    public static void writeArrayList(Parcel dest, ArrayList<?> list, int flags) {
        writeList(dest, list, flags);
    }

    public static <T> ArrayList<T> readArrayList(Parcel in, ClassLoader classLoader) {
        return readList(in, classLoader);
    }

    /**
     * Uses a different layout from writeList, so it must be read back with readParcelableList and
     * not with readList.
     */
    public static void writeParcelableList(Parcel dest, List<? extends Parcelable> list, int flags) {
        if (list == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(list.size());
        for (Parcelable item : list) {
            // writeParcelable also records each item's class, which is why reading needs a class
            // loader.
            dest.writeParcelable(item, flags);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> ArrayList<T> readParcelableList(Parcel in, ClassLoader classLoader) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        // The stored count sizes the list and gives the number of items to read.
        ArrayList<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add((T) in.readParcelable(classLoader));
        }
        return list;
    }
}
