/*
 * Represents one field of a layout. Typed strings sit beside a free-form JsonObject content that
 * holds rules such as changeableif, visibleif, ticket_role and subproduct_list. The getters read
 * that JSON on demand and never cache it. Parcelling writes the six strings and then content
 * through JsonParcelUtils; value is not parcelled, so it is null after a round trip.
 */
package de.rendavia.mticket.model.favorites;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.JsonParcelUtils;
import de.rendavia.mticket.model.BaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseLayoutField extends BaseModel implements Parcelable {

    public static final Parcelable.Creator<BaseLayoutField> CREATOR = new Creator<BaseLayoutField>() {
        @Override
        public BaseLayoutField createFromParcel(Parcel parcel) {
            return new BaseLayoutField(parcel);
        }

        @Override
        public BaseLayoutField[] newArray(int i) {
            return new BaseLayoutField[i];
        }
    };
    /**
     * Not part of parcelling, so it is lost when a field crosses a parcel.
     */
    public Object value;
    public String type;
    public String label;
    public String label_html;
    public String description;
    public String name;
    public String request_block;
    public JsonObject content;

    public BaseLayoutField() {
        // Starting with an empty object lets the content getters call has and get without a null
        // check on content itself.
        content = new JsonObject();
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        type = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        label = value;
    }

    public String getLabelHtml() {
        return label_html;
    }

    public boolean hasLabelHtml() {
        return !(label_html == null || !TextUtils.isGraphic(label_html));
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getRequestBlock() {
        return request_block;
    }

    public void setRequestBlock(final String value) {
        request_block = value;
    }

    public JsonObject getContent() {
        return content;
    }

    public void setContent(final JsonObject value) {
        content = value;
    }

    public final String getChangeableIfType() {
        // getAsJsonObject returns null when the key is absent, and it throws ClassCastException
        // when the value exists but is not an object. For example, {"changeableif":{"type":"x"}}
        // yields "x", and a changeableif without "type" yields null. getAsString throws if "type"
        // is an array or an object.
        JsonObject changeableif = content.getAsJsonObject("changeableif");
        if (!GsonHolder.isNull(changeableif)) {
            final JsonElement changeableIfType = changeableif.get("type");
            if (changeableIfType != null) {
                return changeableIfType.getAsString();
            }
        }
        return null;
    }

    public final String getVisibleIfType() {
        // Same lookup as getChangeableIfType, run against the visibleif object.
        JsonObject visibleif = content.getAsJsonObject("visibleif");
        if (!GsonHolder.isNull(visibleif)) {
            final JsonElement visibleIfType = visibleif.get("type");
            if (visibleIfType != null) {
                return visibleIfType.getAsString();
            }
        }
        return null;
    }

    public final String getTicketRole() {
        final JsonElement ticketRole = content.get("ticket_role");
        // Only a JSON primitive is accepted, and numbers or booleans come back as text:
        // ticket_role 2 yields "2". An object or array yields null rather than throwing.
        return !(GsonHolder.isNull(ticketRole) || !ticketRole.isJsonPrimitive()) ? ticketRole.getAsString() : null;
    }

    public boolean isSubproduct() {
        // Checks only that the key is present, whatever its value. A field can therefore count as
        // a subproduct while getSubproducts returns an empty list, because that method also needs
        // an array.
        return "subproduct".equals(type) && content.has("subproduct_list");
    }

    @NonNull
    @Override
    public String toString() {
        // The label is preferred, then the name, then the type. With all three null the result is
        // "BaseLayoutField (null)".
        String fieldName;
        if (label != null) {
            fieldName = "BaseLayoutField (" + label + ")";
        } else if (name != null) {
            fieldName = "BaseLayoutField (" + name + ")";
        } else {
            fieldName = "BaseLayoutField (" + type + ")";
        }
        return fieldName;
    }

    public List<Identifier> getSubproducts() {
        List<Identifier> identifiers = new ArrayList<>();
        // subproduct_list must be an array of objects. Each value inside each object becomes one
        // Identifier, and the keys are ignored. For example, [{"a":{…},"b":{…}},{"c":{…}}] gives
        // three identifiers in that order. An array element that is not an object makes
        // getAsJsonObject throw IllegalStateException.
        if (content.has("subproduct_list") && content.get("subproduct_list").isJsonArray()) {
            final JsonArray entries = content.get("subproduct_list").getAsJsonArray();
            for (final JsonElement element : entries) {
                JsonObject entryObject = element.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : entryObject.entrySet()) {
                    final JsonElement jsonElement = entry.getValue();
                    identifiers.add(GsonHolder.getGson().fromJson(jsonElement, Identifier.class));
                }
            }
        }
        return identifiers;
    }

    /**
     * Reads in exactly the order writeToParcel writes. content comes last, because it is written
     * after all the strings.
     */
    public BaseLayoutField(Parcel parcel) {
        type = parcel.readString();
        label = parcel.readString();
        label_html = parcel.readString();
        description = parcel.readString();
        name = parcel.readString();
        request_block = parcel.readString();
        content = JsonParcelUtils.readJson(parcel).getAsJsonObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        parcel.writeString(label);
        parcel.writeString(label_html);
        parcel.writeString(description);
        parcel.writeString(name);
        parcel.writeString(request_block);
        JsonParcelUtils.writeJson(content, parcel);
    }
}
