/*
 * Parcelable contract shared by payment models that expose a list of payment methods.
 */
package de.rendavia.mticket.model.payment;

import android.os.Parcelable;

import java.util.List;

public interface MethodList extends Parcelable {

    List<PaymentMethod> getMethods();
}
