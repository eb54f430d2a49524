/*
 * Holds the result of a buy request: an order with tickets, a browser redirect, app parameters or
 * a payment object, plus credits. Validation errors come in separate lists per category, along
 * with account layout fields. The list getters hand back ListUtils.emptyIfNull of each field, and
 * the has methods test the raw fields with ListUtils.isEmpty. Callers can thus branch on which
 * parts of the response are present.
 */
package de.rendavia.mticket.model.buy;

import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.model.PaymentRedirect;
import de.rendavia.mticket.model.credit.Attribution;
import de.rendavia.mticket.model.error.ValidationError;
import de.rendavia.mticket.model.favorites.BaseLayout;
import de.rendavia.mticket.model.payment.PaymentMethod;
import de.rendavia.mticket.model.initparameters.InitParametersBase;

import java.util.List;

public class BuyResponse {

    public TicketContainer order;
    public PaymentRedirect browser;
    public InitParametersBase app;

    public List<Attribution> credits;

    public PaymentMethod payment_object;

    public boolean transaction_repeated;

    public List<ValidationError> account_errors;
    public List<ValidationError> payment_errors;
    public List<ValidationError> customer_consent_errors;
    public List<ValidationError> product_errors;
    public List<ValidationError> errors;

    public List<BaseLayout> account_fields;

    /**
     * Goes through ListUtils.emptyIfNull, so a response without account errors does not return a
     * null list.
     */
    public final List<ValidationError> getAccountErrors() {
        return ListUtils.emptyIfNull(account_errors);
    }

    public final List<ValidationError> getPaymentErrors() {
        return ListUtils.emptyIfNull(payment_errors);
    }

    public final List<ValidationError> getCustomerConsentErrors() {
        return ListUtils.emptyIfNull(customer_consent_errors);
    }

    public final List<ValidationError> getProductErrors() {
        return ListUtils.emptyIfNull(product_errors);
    }

    public final List<ValidationError> getErrors() {
        return ListUtils.emptyIfNull(errors);
    }

    public final List<BaseLayout> getAccountFields() {
        return ListUtils.emptyIfNull(account_fields);
    }

    /**
     * Unlike the other list getters, this returns the field as it is, so the result can be null.
     */
    public final List<Attribution> getCredits() {
        return credits;
    }

    /**
     * Tests the raw field, so a null list and an empty list both count as having no account
     * errors.
     */
    public final boolean hasAccountErrors() {
        return !ListUtils.isEmpty(this.account_errors);
    }

    public final boolean hasPaymentErrors() {
        return !ListUtils.isEmpty(this.payment_errors);
    }

    public final boolean hasCustomerConsentErrors() {
        return !ListUtils.isEmpty(this.customer_consent_errors);
    }

    public final boolean hasProductErrors() {
        return !ListUtils.isEmpty(this.product_errors);
    }

    public final boolean hasErrors() {
        return !ListUtils.isEmpty(this.errors);
    }

    /**
     * Needs both a browser object and a redirect URL. A redirect object whose URL is null counts
     * as having no redirect.
     */
    public final boolean hasBrowserRedirect() {
        return this.browser != null && this.browser.getRedirectUrl() != null;
    }

    public final boolean hasApp() {
        return this.app != null;
    }

    public final TicketContainer getOrder() {
        return order;
    }

    public final PaymentRedirect getBrowser() {
        return browser;
    }

    public final InitParametersBase getApp() {
        return app;
    }

    public final PaymentMethod getPaymentObject() {
        return this.payment_object;
    }
}
