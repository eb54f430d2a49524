/*
 * Abstract parcelable base that holds a type string. The Parcel constructor reads it first and
 * writeToParcel writes it first, so subclasses must call super before handling their own fields.
 */
package de.rendavia.mticket.model.initparameters;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class InitParameters implements Parcelable {

  public String type;

  public InitParameters() {}

  public InitParameters(Parcel in) {
    type = in.readString();
  }

  public final String getType() {
    return type;
  }

  @Override
  public String toString() {
    return "InitParameters{" +
        "type='" + type + '\'' +
        '}';
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(type);
  }
}
