/*
 * Describes a form layout: an optional headline and hint text, a list of fields, and a product
 * identifier. Accessors read null field lists as empty, and lookups search that list. Parcelling
 * covers headline, hint, fields and position but not mProductIdentifier. After unparcelling,
 * getProductIdentifier therefore returns its fallback until setProductIdentifier is called again.
 */
package de.rendavia.mticket.model.favorites;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class BaseLayout extends BaseModel implements Parcelable {

    public static final Creator<BaseLayout> CREATOR = new Creator<BaseLayout>() {
        @Override
        public BaseLayout createFromParcel(Parcel in) {
            return new BaseLayout(in);
        }

        @Override
        public BaseLayout[] newArray(int size) {
            return new BaseLayout[size];
        }
    };
    /**
     * As a transient field it is skipped by Gson's default serialization, but it is still written
     * to and read from the parcel.
     */
    public transient int position;
    public String headline;
    public String hint_text;
    public List<BaseLayoutField> fields;
    public Identifier mProductIdentifier;

    /**
     * The reads mirror writeToParcel. readList restores each element through BaseLayoutField's
     * Parcelable creator, using its class loader.
     */
    public BaseLayout(Parcel in) {
        headline = in.readString();
        hint_text = in.readString();
        fields = new ArrayList<>();
        in.readList(fields, BaseLayoutField.class.getClassLoader());
        position = in.readInt();
    }

    public BaseLayout() {
    }

    public void setProductIdentifier(final Identifier value) {
        mProductIdentifier = value;
    }

    public Identifier getProductIdentifier() {
        // The fallback CountedIdentifier is not stored, so each call with no identifier set
        // returns a new, separate instance.
        return mProductIdentifier != null ? mProductIdentifier : new CountedIdentifier();
    }

    // Only fields that are subproducts with a subproduct list.
    public List<BaseLayoutField> getVisibleFields() {
        // Builds a new list, so callers can change the result without touching the layout's own
        // fields.
        List<BaseLayoutField> fieldList = new ArrayList<>();
        for (BaseLayoutField field : ListUtils.emptyIfNull(fields)) {
            if (field.isSubproduct()) {
                fieldList.add(field);
            }
        }
        return fieldList;
    }

    public boolean hasHeadline() {
        // isGraphic needs at least one printable, non-whitespace character. For example, "  "
        // counts as no headline.
        return headline != null && TextUtils.isGraphic(headline);
    }

    public String getHeadline() {
        return headline;
    }

    public boolean hasHintText() {
        return hint_text != null && TextUtils.isGraphic(hint_text);
    }

    public String getHintText() {
        return hint_text;
    }


    public void setFields(final List<BaseLayoutField> fields) {
        this.fields = fields;
    }

    public List<BaseLayoutField> getFields() {
        return ListUtils.emptyIfNull(fields);
    }

    /**
     * Returns the first field whose name equals fieldName exactly, or null if none matches. A null
     * fieldName never matches, because equals(null) is false.
     */
    public BaseLayoutField findFieldByName(String fieldName) {
        for (final BaseLayoutField field : ListUtils.emptyIfNull(fields)) {
            if ((field.getName() != null) && field.getName().equals(fieldName)) {
                return field;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(headline);
        parcel.writeString(hint_text);
        parcel.writeList(fields);
        parcel.writeInt(position);
    }
}
