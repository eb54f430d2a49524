/*
 * Holds layout blocks plus a flag recording whether authentication was used. It is parcelled as a
 * block count, each block written inline by BaseLayout itself, then the flag as a byte.
 */
package de.rendavia.mticket.model.form;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.favorites.BaseLayout;

import java.util.ArrayList;
import java.util.List;

public class AuthenticatedLayout implements Parcelable {
    public static final Creator<AuthenticatedLayout> CREATOR = new Creator<AuthenticatedLayout>() {
        public AuthenticatedLayout createFromParcel(Parcel in) {
            return new AuthenticatedLayout(in);
        }

        public AuthenticatedLayout[] newArray(int size) {
            return new AuthenticatedLayout[size];
        }
    };
    public boolean usedAuthentication;
    /**
     * Initialised here so the list constructor can addAll into it; that copies the caller's
     * elements instead of keeping the caller's list.
     */
    public List<BaseLayout> layout_blocks = new ArrayList();

    public AuthenticatedLayout() {
        // Passing null gives an empty block list.
        this((List<BaseLayout>) null);
    }

    public AuthenticatedLayout(List<BaseLayout> layoutBlocks) {
        if (layoutBlocks != null) {
            this.layout_blocks.addAll(layoutBlocks);
        }
    }

    public final boolean isUsedAuthentication() {
        return this.usedAuthentication;
    }

    public final void setUsedAuthentication(boolean used) {
        this.usedAuthentication = used;
    }

    public final List<BaseLayout> getLayoutBlocks() {
        return this.layout_blocks;
    }

    public int describeContents() {
        return 0;
    }

    public AuthenticatedLayout(Parcel in) {
        boolean z = true;
        // The count comes first so the loop knows how many BaseLayout records follow; each is
        // rebuilt straight through BaseLayout.CREATOR, so no class name is stored per element.
        int layoutBlockCount = in.readInt();
        this.layout_blocks = new ArrayList<>();
        for (int i = 0; i < layoutBlockCount; i++) {
            this.layout_blocks.add(BaseLayout.CREATOR.createFromParcel(in));
        }
        // Any nonzero byte means true, matching the 1 or 0 written below.
        if (in.readByte() == (byte) 0) {
            z = false;
        }
        this.usedAuthentication = z;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // layout_blocks must be non-null here, since size() is called on it directly.
        dest.writeInt(this.layout_blocks.size());
        for (BaseLayout baseLayout : this.layout_blocks) {
            baseLayout.writeToParcel(dest, flags);
        }
        dest.writeByte((byte) (this.usedAuthentication ? 1 : 0));
    }
}
