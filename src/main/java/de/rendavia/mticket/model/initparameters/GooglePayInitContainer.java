/*
 * Pairs the id and package name from its base with the Google Pay init parameters.
 */
package de.rendavia.mticket.model.initparameters;

public class GooglePayInitContainer extends InitParametersBase {

    public InitParametersGooglePay parameters;
}
