/*
 * Describes one payment method as supplied to the app: identity, display data (logo, hint texts,
 * colours), an optional fee summary, layout blocks, a form, init parameters and several boolean
 * flags. The has* helpers treat text fields as present only when they contain a visible character,
 * and object fields as present when they are non-null. getFilteredLayoutBlocks trims the layout
 * blocks down to the fields that pass BlockUtils filtering. Parcelling writes every field in a
 * fixed order, and the Parcel constructor must read that exact order back. Nullable lists are
 * guarded by a marker byte so that null stays distinct from a list.
 */
package de.rendavia.mticket.model.payment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.layout.BlockUtils;
import de.rendavia.mticket.model.Form;
import de.rendavia.mticket.model.favorites.BaseLayout;
import de.rendavia.mticket.model.favorites.BaseLayoutField;
import de.rendavia.mticket.model.initparameters.InitParameters;

import helpers.text.support.outline.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethod implements Parcelable {

    public String id;
    public String method;
    public String provider;
    public String name;
    public String logo_resource_identifier;
    public String logo_resource_identifier_quickcheckout;
    public String logo_url;
    public boolean quick_checkout_supported;
    public String hint_text;
    public String hint_text_for_anonymous_quick_checkout;
    public String tint_color;
    public String text_color;
    /**
     * Optional fee summary; hasFee reports whether it is set.
     */
    public PaymentSummary fee;
    /**
     * May be null; parcelling keeps null distinct from an empty list through a marker byte.
     */
    public List<BaseLayout> layout_blocks;
    public Form form;
    public InitParameters init_parameters;
    public boolean has_additional_step;
    public List<String> needed_features;
    public boolean stored;
    public boolean storable;
    public boolean storable_standalone;
    public boolean customer_default;
    public boolean system_default;
    public String type;
    public boolean deletable;
    public boolean default_settable;

    /**
     * Sets these three flags to false explicitly; all other fields keep their Java defaults of
     * null or false until assigned.
     */
    public PaymentMethod() {
        has_additional_step = false;
        customer_default = false;
        system_default = false;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getLogoResourceIdentifier() {
        return logo_resource_identifier;
    }

    public final String getLogoUrl() {
        return logo_url;
    }

    public final String getHintText() {
        return hint_text;
    }

    /**
     * TextUtils.isGraphic needs at least one printable non-whitespace character, so "" and "   "
     * give false and " Pay " gives true.
     */
    public final boolean hasGraphicHintText() {
        return hint_text != null && TextUtils.isGraphic(hint_text);
    }

    public final boolean isStored() {
        return stored;
    }

    public final boolean isStorableStandalone() {
        return storable_standalone;
    }

    public final boolean isCustomerDefault() {
        return customer_default;
    }

    public final boolean isSystemDefault() {
        return system_default;
    }

    public final boolean isDeletable() {
        return deletable;
    }

    public final boolean isDefaultSettable() {
        return default_settable;
    }

    public final boolean hasFee() {
        return fee != null;
    }

    /**
     * Delegates the emptiness test to ListUtils.isEmpty.
     */
    public final boolean hasLayoutBlocks() {
        return !ListUtils.isEmpty(layout_blocks);
    }

    public final boolean isQuickCheckoutSupported() {
        return quick_checkout_supported;
    }

    public final boolean hasAnonymousQuickCheckoutHint() {
        return hint_text_for_anonymous_quick_checkout != null && TextUtils.isGraphic(hint_text_for_anonymous_quick_checkout);
    }

    public final boolean hasForm() {
        return form != null;
    }

    /**
     * Only checks for visible text; the string is not checked as a colour value.
     */
    public final boolean hasTintColor() {
        return tint_color != null && TextUtils.isGraphic(tint_color);
    }

    public final boolean hasTextColor() {
        return text_color != null && TextUtils.isGraphic(text_color);
    }

    public final boolean hasAdditionalStep() {
        return has_additional_step;
    }

    public final String getType() {
        return type;
    }

    public final Form getForm() {
        return form;
    }

    public final InitParameters getInitParameters() {
        return init_parameters;
    }

    public final String getLogoResourceIdentifierQuickCheckout() {
        return logo_resource_identifier_quickcheckout;
    }

    public final String getAnonymousQuickCheckoutHint() {
        return hint_text_for_anonymous_quick_checkout;
    }

    public final String getTintColor() {
        return tint_color;
    }

    public final String getTextColor() {
        return text_color;
    }

    public final PaymentSummary getFee() {
        return fee;
    }

    public final List<BaseLayout> getLayoutBlocks() {
        return layout_blocks;
    }

    // Keeps only the blocks that still have fields after filtering; the kept blocks get the filtered fields.
    public final List<BaseLayout> getFilteredLayoutBlocks() {
        // Requires a non-null layout_blocks, because the for-each loop dereferences it. The kept
        // blocks are the same objects, changed in place by setFields, so getLayoutBlocks
        // afterwards also sees the filtered fields, and a second call filters fields that were
        // already filtered.
        List<BaseLayout> blocks = getLayoutBlocks();
        ArrayList<BaseLayout> filteredBlocks = new ArrayList<>();
        for (BaseLayout block : blocks) {
            List<BaseLayoutField> fields = BlockUtils.filterFields(block.getFields());
            // Blocks left with no fields are dropped. For example, blocks whose filtered field
            // counts are 2, 0 and 1 give a result of two blocks.
            if (fields.size() > 0) {
                block.setFields(fields);
                filteredBlocks.add(block);
            }
        }
        return filteredBlocks;
    }

    public final List<String> getNeededFeatures() {
        return needed_features;
    }

    @Override
    public String toString() {
        // Includes identity, display and flag fields only; the fee, form, colours, logo URL and
        // init parameters are left out.
        return TextHelper.appendBoth(new StringBuilder("Payment [id=").append(id).append(", method=").append(method).append(", provider=").append(provider).append(", name=").append(name).append(", logo_resource_identifier=").append(logo_resource_identifier).append(", hint_text=").append(hint_text).append(", layout_blocks=").append(layout_blocks).append(", has_additional_step=").append(has_additional_step).append(", stored=").append(stored).append(", storable=").append(storable).append(", storable_standalone=").append(storable_standalone).append(", customer_default=").append(customer_default).append(", system_default=").append(system_default).append(", type="), type, "]");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here pairs with a read in the Parcel constructor at the same position.
        // Inserting, removing or reordering a field on one side only shifts every later read.
        // Booleans travel as single bytes, 1 or 0.
        dest.writeString(id);
        dest.writeString(method);
        dest.writeString(provider);
        dest.writeString(name);
        dest.writeString(logo_resource_identifier);
        dest.writeString(logo_resource_identifier_quickcheckout);
        dest.writeString(logo_url);
        dest.writeByte((byte) (quick_checkout_supported ? 1 : 0));
        dest.writeString(hint_text);
        // writeParcelable accepts a null fee, and readParcelable then returns null.
        dest.writeParcelable(fee, flags);
        // marker byte: 0 = no list, 1 = list follows
        if (layout_blocks == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(layout_blocks);
        }
        // writeValue stores a type tag with the value, so form may be null. Form must be a type
        // that writeValue can handle.
        dest.writeValue(form);
        dest.writeByte((byte) (has_additional_step ? 1 : 0));
        // Uses the same 0/1 marker scheme as layout_blocks, so a null feature list comes back as
        // null rather than empty.
        if (needed_features == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(needed_features);
        }
        dest.writeByte((byte) (stored ? 1 : 0));
        dest.writeByte((byte) (storable ? 1 : 0));
        dest.writeByte((byte) (storable_standalone ? 1 : 0));
        dest.writeByte((byte) (customer_default ? 1 : 0));
        dest.writeByte((byte) (system_default ? 1 : 0));
        dest.writeString(type);
        dest.writeByte((byte) (deletable ? 1 : 0));
        dest.writeByte((byte) (default_settable ? 1 : 0));
        // These four trailing fields are also read last in the constructor, in this same order.
        dest.writeString(hint_text_for_anonymous_quick_checkout);
        dest.writeString(tint_color);
        dest.writeString(text_color);
        dest.writeParcelable(init_parameters, flags);
    }

    public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator() {
        public PaymentMethod createFromParcel(Parcel in) {
            return new PaymentMethod(in);
        }

        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };

    /**
     * The first three assignments are overwritten by the reads below. They only matter if reading
     * stops early.
     */
    public PaymentMethod(Parcel in) {
        has_additional_step = false;
        customer_default = false;
        system_default = false;
        id = in.readString();
        method = in.readString();
        provider = in.readString();
        name = in.readString();
        logo_resource_identifier = in.readString();
        logo_resource_identifier_quickcheckout = in.readString();
        logo_url = in.readString();

        // Any non-zero byte reads as true, matching the 1/0 bytes writeToParcel emits.
        quick_checkout_supported = in.readByte() != 0;

        hint_text = in.readString();

        fee = in.readParcelable(PaymentSummary.class.getClassLoader());

        // Marker 1 means a list follows. Any other value leaves the field null and reads no list
        // data.
        if (in.readByte() == 0x01) {
            layout_blocks = new ArrayList();
            in.readList(layout_blocks, BaseLayout.class.getClassLoader());
        } else {
            layout_blocks = null;
        }

        // The cast throws ClassCastException if the parcel holds a value of another type at this
        // position.
        form = (Form) in.readValue(Form.class.getClassLoader());
        has_additional_step = in.readByte() != 0;

        if (in.readByte() == 0x01) {
            needed_features = new ArrayList();
            // Feature entries are Strings, so String's class loader is enough for readList.
            in.readList(needed_features, String.class.getClassLoader());
        } else {
            needed_features = null;
        }

        stored = in.readByte() != 0;
        storable = in.readByte() != 0;
        storable_standalone = in.readByte() != 0;
        customer_default = in.readByte() != 0;
        system_default = in.readByte() != 0;
        type = in.readString();
        deletable = in.readByte() != 0;
        default_settable = in.readByte() != 0;
        hint_text_for_anonymous_quick_checkout = in.readString();
        tint_color = in.readString();
        text_color = in.readString();
        init_parameters = in.readParcelable(InitParameters.class.getClassLoader());
    }
}
