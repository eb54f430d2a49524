/*
 * Wraps a list of layout blocks for Parcel transfer using a count-prefixed format: the size, then
 * each block written in place and rebuilt with BaseLayout.CREATOR.
 */
package de.rendavia.mticket.model.form;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.favorites.BaseLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains a list of {@link BaseLayout}
 */
public class LayoutBlockList implements Parcelable {
    public static final Creator<LayoutBlockList> CREATOR = new Creator<LayoutBlockList>() {
        public LayoutBlockList createFromParcel(Parcel in) {
            return new LayoutBlockList(in);
        }

        public LayoutBlockList[] newArray(int size) {
            return new LayoutBlockList[size];
        }
    };

    public List<BaseLayout> layout_blocks;

    public LayoutBlockList() {
        layout_blocks = new ArrayList<>();
    }


    public final List<BaseLayout> getLayoutBlocks() {
        return layout_blocks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The size goes first so the reader knows how many blocks to read; layout_blocks must be
        // non-null, which the public field does not enforce.
        dest.writeInt(layout_blocks.size());
        for (BaseLayout baseLayout : layout_blocks) {
            baseLayout.writeToParcel(dest, flags);
        }
    }

    public LayoutBlockList(Parcel in) {
        int layoutBlockCount = in.readInt();
        layout_blocks = new ArrayList<>();

        for (int i = 0; i < layoutBlockCount; i++) {
            // Each element must have been written by BaseLayout.writeToParcel with no type header,
            // because BaseLayout.CREATOR reads it directly.
            layout_blocks.add(BaseLayout.CREATOR.createFromParcel(in));
        }
    }
}
