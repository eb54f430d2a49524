/*
 * Wraps a list of BaseLayout blocks so the list can be passed through an Android Parcel.
 * writeToParcel writes the block count and then each block's own parcel data. The Parcel
 * constructor reads that count and rebuilds each block through BaseLayout.CREATOR, so the two
 * sides must keep the same order.
 */
package de.rendavia.mticket.model.container;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.favorites.BaseLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a wrapper or container class that contains a list of {@link BaseLayout}s.
 */
public class LayoutContainer implements Parcelable {

    /**
     * The base layout list.
     */
    public List<BaseLayout> layout_blocks;

    public LayoutContainer() {
        layout_blocks = new ArrayList<>();
    }

    public final List<BaseLayout> getLayoutBlocks() {
        return layout_blocks;
    }

    public LayoutContainer(Parcel in) {
        // The count comes first because it tells the reader how many blocks follow; a count of
        // zero gives an empty list, not null.
        int size = in.readInt();
        layout_blocks = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            layout_blocks.add(BaseLayout.CREATOR.createFromParcel(in));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This needs layout_blocks to be non-null, which the no-arg constructor ensures unless the
        // public field is later set to null.
        dest.writeInt(layout_blocks.size());
        for (BaseLayout layout : layout_blocks) {
            layout.writeToParcel(dest, flags);
        }
    }

    public static final Creator<LayoutContainer> CREATOR = new Creator<LayoutContainer>() {

        @Override
        public LayoutContainer createFromParcel(Parcel in) {
            return new LayoutContainer(in);
        }

        @Override
        public LayoutContainer[] newArray(int size) {
            return new LayoutContainer[size];
        }

        };

}
