/*
 * Google Pay setup values (gateway, merchant data, public key, currency and card networks) carried
 * across parcels after the type from InitParameters. The Parcel constructor reads the strings in
 * the order writeToParcel writes them. It then reads a one-byte flag that tells whether the card
 * network list follows.
 */
package de.rendavia.mticket.model.initparameters;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class InitParametersGooglePay extends InitParameters {

  public String gateway;
  public String gatewayMerchantId;
  public String merchantId;
  public String merchantName;
  public String publicKey;
  public String currency;

  public List<String> supportedCardNetworks;

  public InitParametersGooglePay() {}

  public InitParametersGooglePay(Parcel in) {
    super(in);
    gateway = in.readString();
    gatewayMerchantId = in.readString();
    merchantId = in.readString();
    merchantName = in.readString();
    publicKey = in.readString();
    currency = in.readString();
    // A flag of 0x01 means a list follows; any other value leaves the list null. This way a null
    // list survives the round trip as null instead of turning into an empty list.
    if (in.readByte() == 0x01) {
      supportedCardNetworks = new ArrayList<String>();
      in.readList(supportedCardNetworks, String.class.getClassLoader());
    } else {
      supportedCardNetworks = null;
    }
  }

  @Override
  public String toString() {
    return "InitParametersGooglePay{"
        + "type='" + getType() + '\''
        + ", gateway='" + gateway + '\''
        + ", gatewayMerchantId='" + gatewayMerchantId + '\''
        + ", merchantId='" + merchantId + '\''
        + ", merchantName='" + merchantName + '\''
        + ", publicKey='" + publicKey + '\''
        + ", currency='" + currency + '\''
        + ", supportedCardNetworks=" + supportedCardNetworks
        + "}";
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(gateway);
    dest.writeString(gatewayMerchantId);
    dest.writeString(merchantId);
    dest.writeString(merchantName);
    dest.writeString(publicKey);
    dest.writeString(currency);
    // For a null list this writes only 0x00. Otherwise it writes 0x01 followed by the list, so a
    // list of two network names gives 0x01 and then both entries.
    if (supportedCardNetworks == null) {
      dest.writeByte((byte) (0x00));
    } else {
      dest.writeByte((byte) (0x01));
      dest.writeList(supportedCardNetworks);
    }
  }

  public static final Parcelable.Creator<InitParametersGooglePay> CREATOR =
      new Parcelable.Creator<InitParametersGooglePay>() {
        @Override
        public InitParametersGooglePay createFromParcel(Parcel in) {
          return new InitParametersGooglePay(in);
        }

        @Override
        public InitParametersGooglePay[] newArray(int size) {
          return new InitParametersGooglePay[size];
        }
      };
}
