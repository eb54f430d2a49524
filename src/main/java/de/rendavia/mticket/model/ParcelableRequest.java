package de.rendavia.mticket.model;

import android.os.Parcelable;

/**
 * A request body that can be handed between screens in a parcel.
 */
public abstract class ParcelableRequest implements Parcelable {
}
