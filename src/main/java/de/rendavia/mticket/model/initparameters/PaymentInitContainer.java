/*
 * Pairs the id and package name from its base with the payment init parameters.
 */
package de.rendavia.mticket.model.initparameters;

public class PaymentInitContainer extends InitParametersBase {

    public InitParametersPayment parameters;
}
