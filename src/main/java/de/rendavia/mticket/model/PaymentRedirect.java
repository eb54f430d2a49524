/*
 * Describes an external payment page: a type, the redirect, done and cancel URLs, and two JSON
 * objects. Parcelling writes the four strings and then the two JSON objects through
 * JsonParcelUtils. The Parcel constructor reads them back in that order and turns the JSON back
 * into objects with GsonHolder.toJsonObject.
 */
package de.rendavia.mticket.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.JsonParcelUtils;

/**
 * Represents the redirect to an external page
 */
public class PaymentRedirect implements Parcelable {

    public String type;
    public String redirect_url;
    public String done_url;
    public String cancel_url;
    /**
     * Kept as a raw JsonObject, so any keys the JSON holds survive unchanged.
     * getRedirectParameters returns it as it is.
     */
    public JsonObject redirect_parameters;
    public JsonObject parameters;

    public PaymentRedirect() {
    }

    public final String getType() {
        return type;
    }

    public final String getDoneUrl() {
        return done_url;
    }

    public final String getRedirectUrl() {
        return redirect_url;
    }

    public final String getCancelUrl() {
        return cancel_url;
    }

    public final JsonObject getRedirectParameters() {
        return redirect_parameters;
    }

    /**
     * Returns the "paypal_token" entry of parameters only when it is a JSON primitive. A missing
     * key, a JSON null, an object or an array gives null, and a numeric token comes back as its
     * string form.
     */
    public final String getPaypalToken() {
        if (parameters == null) {
            return null;
        }
        JsonElement tokenElement = parameters.get("paypal_token");
        if (tokenElement instanceof JsonPrimitive) {
            return tokenElement.getAsString();
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract the Parcel constructor reads by. Reordering one side alone
     * would put data in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(redirect_url);
        dest.writeString(done_url);
        dest.writeString(cancel_url);
        JsonParcelUtils.writeJson(redirect_parameters, dest);
        JsonParcelUtils.writeJson(parameters, dest);

    }

    /**
     * Reads in the same order writeToParcel writes. Each JSON object comes back as a string from
     * JsonParcelUtils.readJson and is turned into an object by GsonHolder.toJsonObject.
     */
    public PaymentRedirect(Parcel dest) {
        type = dest.readString();
        redirect_url = dest.readString();
        done_url = dest.readString();
        cancel_url = dest.readString();
        redirect_parameters = GsonHolder.toJsonObject(JsonParcelUtils.readJson(dest));
        parameters = GsonHolder.toJsonObject(JsonParcelUtils.readJson(dest));
    }

    public static final Creator<PaymentRedirect> CREATOR = new Creator<PaymentRedirect>() {
        @Override
        public PaymentRedirect createFromParcel(Parcel source) {
            return new PaymentRedirect(source);
        }

        @Override
        public PaymentRedirect[] newArray(int size) {
            return new PaymentRedirect[size];
        }
    };
}
