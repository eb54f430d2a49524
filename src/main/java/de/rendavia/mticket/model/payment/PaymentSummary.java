/*
 * Fee or price summary for a payment: an optional total price, a hint text, a quick-checkout text
 * and optional layout blocks. The has* helpers test object fields for null and text fields for at
 * least one visible character. Parcelling writes the price with its type tag and guards the block
 * list with a marker byte, so null values survive the round trip.
 */
package de.rendavia.mticket.model.payment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.model.favorites.BaseLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PaymentSummary implements Parcelable {

    public BigDecimal  total_price;
    public String      hint_text;
    public String      quick_checkout;

    public List<BaseLayout> layout_blocks;

    public final BigDecimal getTotalPrice() {
        return total_price;
    }

    public final boolean hasTotalPrice() {
        return total_price != null;
    }

    public final String getQuickCheckout() {
        return quick_checkout;
    }

    /**
     * isGraphic requires a printable non-whitespace character, so "" or " " give false.
     */
    public final boolean hasQuickCheckout() {
        return quick_checkout != null && TextUtils.isGraphic(quick_checkout);
    }

    public final String getHintText() {
        return hint_text;
    }

    public final boolean hasHintText() {
        return hint_text != null && TextUtils.isGraphic(hint_text);
    }

    public final List<BaseLayout> getLayoutBlocks() {
        return layout_blocks;
    }

    public final boolean hasLayoutBlocks() {
        return !ListUtils.isEmpty(layout_blocks);
    }

    /**
     * Returns the same list as getLayoutBlocks.
     */
    public final List<BaseLayout> getBlocks() {
        return layout_blocks;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BigDecimal goes through writeValue with a type tag, so a null price is written and read
        // back as null.
        dest.writeValue(total_price);
        dest.writeString(hint_text);
        dest.writeString(quick_checkout);
        // marker byte: 0 = no list, 1 = list follows
        if (layout_blocks == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(layout_blocks);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PaymentSummary> CREATOR = new Parcelable.Creator() {
        public PaymentSummary createFromParcel(Parcel in) {
            return new PaymentSummary(in);
        }

        public PaymentSummary[] newArray(int size) {
            return new PaymentSummary[size];
        }
    };

    /**
     * This is the only constructor declared, so new PaymentSummary() with no arguments does not
     * compile.
     */
    public PaymentSummary(Parcel in) {
        // The cast relies on the value written at this position having been a BigDecimal or null.
        total_price = (BigDecimal) in.readValue(BigDecimal.class.getClassLoader());
        hint_text = in.readString();
        quick_checkout = in.readString();

        // Marker 1 means a list follows. Otherwise layout_blocks stays null and no list data is
        // consumed.
        if (in.readByte() == 0x01) {
            layout_blocks = new ArrayList();
            in.readList(layout_blocks, BaseLayout.class.getClassLoader());
        } else {
            layout_blocks = null;
        }
    }
}
