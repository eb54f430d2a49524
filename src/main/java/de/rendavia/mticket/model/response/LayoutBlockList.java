/*
 * Parcelable list of layout blocks. Parcelling writes a count followed by each block's own parcel
 * data, and reading calls BaseLayout.CREATOR once per counted entry.
 */
package de.rendavia.mticket.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.favorites.BaseLayout;

import java.util.ArrayList;
import java.util.List;

public class LayoutBlockList implements Parcelable {

    public List<BaseLayout> layout_blocks;

    public final List<BaseLayout> getLayoutBlocks() {
        return layout_blocks;
    }

    /**
     * Starts empty; writeToParcel needs a non-null list because it calls size() on it.
     */
    public LayoutBlockList() {
        layout_blocks = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first so the reader knows how many blocks follow. Blocks are written
        // inline with no type tag, so each must be readable by BaseLayout.CREATOR.
        dest.writeInt(layout_blocks.size());
        for (BaseLayout obj : layout_blocks) {
            obj.writeToParcel(dest, flags);
        }
    }

    public static final Parcelable.Creator<LayoutBlockList> CREATOR = new Parcelable.Creator() {
        public LayoutBlockList createFromParcel(Parcel in) {
            return new LayoutBlockList(in);
        }

        public LayoutBlockList[] newArray(int size) {
            return new LayoutBlockList[size];
        }
    };

    public LayoutBlockList(Parcel in) {
        int size = in.readInt();
        layout_blocks = new ArrayList<>();
        for (int i = 0; i < size; ++i) {
            // Each iteration consumes exactly the data one block's writeToParcel wrote.
            BaseLayout obj = BaseLayout.CREATOR.createFromParcel(in);
            layout_blocks.add(obj);
        }
    }

}
