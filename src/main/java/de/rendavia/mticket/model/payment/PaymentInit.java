/*
 * Parcelable request that starts a payment: an id plus two string maps, one holding payment-method
 * data and one holding browser parameters. The regular constructors leave browser_parameters null,
 * and only unparcelling fills it. getDoneUri pulls a return address out of the payment-method map.
 */
package de.rendavia.mticket.model.payment;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.ParcelableRequest;

import java.util.HashMap;
import java.util.Map;

public final class PaymentInit extends ParcelableRequest implements Parcelable {

    public String					id;
    public Map<String, String>		payment_method;
    public Map<String, String>		browser_parameters;

    public PaymentInit() {}

    public PaymentInit(String id) {
        this(id, null);
    }

    public PaymentInit(String id, Map<String, String> data) {
        this.id 			= id;
        this.payment_method = data;
        // Only the Parcel constructor gives this map a value, always as a new map.
        this.browser_parameters = null;
    }

    public final Uri getDoneUri() {
        if (payment_method == null) {
            return null;
        }
        String url = payment_method.get("done_url");
        if (url == null) {
            return null;
        }
        return Uri.parse(url);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeMap(payment_method);
        dest.writeMap(browser_parameters);
    }

    public static final Parcelable.Creator<PaymentInit> CREATOR = new Parcelable.Creator() {
        public PaymentInit createFromParcel(Parcel in) {
            return new PaymentInit(in);
        }

        public PaymentInit[] newArray(int size) {
            return new PaymentInit[size];
        }
    };

    /**
     * Both maps are created before reading, so after unparcelling they are non-null, possibly
     * empty.
     */
    public PaymentInit(Parcel in) {
        id = in.readString();
        payment_method = new HashMap<String, String>();
        in.readMap(payment_method, PaymentInit.class.getClassLoader());
        browser_parameters = new HashMap<String, String>();
        in.readMap(browser_parameters, PaymentInit.class.getClassLoader());
    }
}
