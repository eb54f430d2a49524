/*
 * Payment setup values (merchant id, order number and total price) parcelled after the type from
 * InitParameters. The Parcel constructor reads them in the order writeToParcel writes them.
 */
package de.rendavia.mticket.model.initparameters;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class InitParametersPayment extends InitParameters {

  public String merchantId;
  public String orderNumber;

  public BigDecimal priceTotal;

  public InitParametersPayment() {}

  public InitParametersPayment(Parcel in) {
    super(in);
    merchantId = in.readString();
    orderNumber = in.readString();
    // BigDecimal has no dedicated Parcel method, so it travels as a Serializable and the value
    // read back is cast to BigDecimal.
    priceTotal = (BigDecimal) in.readSerializable();
  }

  public static final Parcelable.Creator<InitParametersPayment> CREATOR =
      new Parcelable.Creator<InitParametersPayment>() {
        @Override
        public InitParametersPayment createFromParcel(Parcel in) {
          return new InitParametersPayment(in);
        }

        @Override
        public InitParametersPayment[] newArray(int size) {
          return new InitParametersPayment[size];
        }
      };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(merchantId);
    dest.writeString(orderNumber);
    // Written last to match the read order in the Parcel constructor.
    dest.writeSerializable(priceTotal);
  }
}
