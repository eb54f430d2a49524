/*
 * Holds a ticket's meta as Gson maps it from JSON, and derives the ticket's display state and
 * offered actions from it. getTicketState weighs three transient flags, which are set locally and
 * kept out of serialization, against the device binding and against validity times read once from
 * TimeUtils' clock. Wherever the effective end is used, a positive display_valid_end replaces
 * validity_end. Rebuy and favorite actions are found by scanning next_actions. The product
 * identifier falls back to parameters.
 */
package de.rendavia.mticket.model.ticket;

import android.content.Context;
import android.text.TextUtils;

import de.rendavia.mticket.common.TimeUtils;
import de.rendavia.mticket.helper.DeviceInfo;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.ticket.request.Request;
import de.rendavia.mticket.model.ticket.returntrip.ReturnTripMeta;
import de.rendavia.mticket.model.ticket.status.FutureStatus;
import de.rendavia.mticket.model.ticket.status.InvalidStatus;
import de.rendavia.mticket.model.ticket.status.LoadErrorStatus;
import de.rendavia.mticket.model.ticket.status.LoadingStatus;
import de.rendavia.mticket.model.ticket.status.NotYetLoadedStatus;
import de.rendavia.mticket.model.ticket.status.ReturnTripPendingStatus;
import de.rendavia.mticket.model.ticket.status.ReturnTripValidStatus;
import de.rendavia.mticket.model.ticket.status.TicketStatus;
import de.rendavia.mticket.model.ticket.status.ValidTicketStatus;
import de.rendavia.mticket.model.ticket.status.WrongDeviceTicketStatus;

import java.util.Date;
import java.util.List;

/**
 * What the ticket shop says about one purchased ticket (the ticket's "meta" JSON, also kept in the
 * ticket_meta table): its title, validity, owner and the actions offered on it. Times are epoch
 * milliseconds; a display end of -1 means none.
 */
public class BaseTicketMeta {

    public String meta_id;
    public String purchase_id;
    public String backend_key;
    public String title;
    public String description;
    public boolean anonymous;
    public String customer_code;
    public String vu_name;
    public String vu_role;
    public long validity_begin;
    public long validity_end;
    /**
     * -1 means unset. getEffectiveValidityEnd uses this value only when it is positive, so 0 also
     * counts as unset.
     */
    public long display_valid_end = -1;
    /**
     * Uses the same -1 convention; isTemplateExpired ignores any value of 0 or below.
     */
    public long display_ticket_template_end = -1;
    public String valid_datetime_string;
    public String distribution_method;
    public long purchase_datetime;
    public String aztec_content;
    public CartProduct parameters;
    public List<Request> next_actions;
    public String master_type;
    public String price;
    public String vat;
    public String currency;
    public String device_identifier;
    public ReturnTripMeta activation;
    /**
     * Non-null means the return trip is activated; isReturnTripActivated tests only this field.
     */
    public Date return_trip_validity_begin;
    public Date return_trip_validity_end;

    /**
     * Being transient, these flags are left out of Gson's JSON, so a freshly parsed meta has all
     * three false.
     */
    public transient boolean hasTemplate;
    public transient boolean loading;
    public transient boolean downloadError;

    public BaseTicketMeta() {
    }

    /**
     * The ticket's state now: loading or failed download first, then a ticket of another device,
     * one without template, an activated return trip, then by validity (future, valid, invalid).
     */
    public TicketStatus getTicketState(Context context, int version) {
        // A single clock read serves every comparison below, so all the checks agree on the same
        // instant.
        final long now = TimeUtils.getCurrentTimeMillis();
        final Date nowDate = new Date(now);
        if (loading) {
            return new LoadingStatus(nowDate);
        }
        if (downloadError) {
            return new LoadErrorStatus(nowDate);
        }
        // This check comes before hasTemplate, so a ticket bound to another device shows as
        // wrong-device even while its template is missing.
        if (!isTicketForThisDevice(context)) {
            return new WrongDeviceTicketStatus(nowDate);
        }
        if (!hasTemplate) {
            return new NotYetLoadedStatus(nowDate);
        }
        // An activated return trip outranks the outbound validity only until its own end. A null
        // or past end falls through to the checks below; for example, now=100 and end=200 gives
        // ReturnTripValidStatus.
        if (isReturnTripActivated() && return_trip_validity_end != null && now < return_trip_validity_end.getTime()) {
            return new ReturnTripValidStatus(return_trip_validity_begin, return_trip_validity_end);
        }
        // Before validity_begin the ticket is future, whatever its end.
        if (now < validity_begin) {
            return new FutureStatus(nowDate, new Date(validity_begin));
        }
        final long end = getEffectiveValidityEnd();
        // The end is exclusive. For example, display_valid_end=-1, validity_end=500 and now=500
        // gives InvalidStatus(500).
        if (now >= end) {
            return new InvalidStatus(new Date(end));
        }
        // Reached only inside the validity window: a return trip is offered but not yet activated.
        if (hasActivation() && !isReturnTripActivated()) {
            return new ReturnTripPendingStatus(new Date(validity_begin), new Date(end));
        }
        return new ValidTicketStatus(new Date(validity_begin), new Date(end));
    }

    private long getEffectiveValidityEnd() {
        // For example, display_valid_end=900 and validity_end=1000 gives 900; display_valid_end=-1
        // gives 1000.
        return display_valid_end > 0 ? display_valid_end : validity_end;
    }

    public boolean isValid() {
        final long now = TimeUtils.getCurrentTimeMillis();
        // Uses the raw validity_end, not the display end. With display_valid_end=900,
        // validity_end=1000 and now=950, this returns true while isExpired also returns true.
        return validity_begin <= now && now < validity_end;
    }

    public boolean isExpired() {
        return TimeUtils.getCurrentTimeMillis() >= getEffectiveValidityEnd();
    }

    public boolean isTemplateExpired() {
        // False while no template end is set (0 or -1).
        return display_ticket_template_end > 0 && TimeUtils.getCurrentTimeMillis() >= display_ticket_template_end;
    }

    /**
     * True unless the ticket is bound to another device.
     */
    public boolean isTicketForThisDevice(Context context) {
        // An empty or null binding matches any device; otherwise the id must equal DeviceInfo's
        // exactly.
        return TextUtils.isEmpty(device_identifier) || device_identifier.equals(DeviceInfo.getDeviceId(context));
    }

    public boolean isExternalEntitlement() {
        // Exact, case-sensitive match; a null master_type gives false.
        return "external_entitlement".equals(master_type);
    }

    public boolean isPrintTicket() {
        return "print".equals(distribution_method);
    }

    public boolean hasActivation() {
        // An activation object alone is not enough; it must also offer a return trip.
        return activation != null && activation.hasReturnTrip();
    }

    public boolean isReturnTripActivated() {
        return return_trip_validity_begin != null;
    }

    public Date getMaxReturnTripValidityEnd() {
        // Null when no return trip is offered, which also keeps a null activation from being
        // dereferenced.
        return hasActivation() ? activation.getReturnTrip().getMaxValidityEnd() : null;
    }

    public Request getRebuyNextAction() {
        if (next_actions != null) {
            // The first matching action wins, and null entries are skipped.
            for (Request action : next_actions) {
                if (action != null && action.isRebuy()) {
                    return action;
                }
            }
        }
        return null;
    }

    public Request getFavoriteNextAction() {
        if (next_actions != null) {
            // Same first-match rule as the rebuy lookup.
            for (Request action : next_actions) {
                if (action != null && action.isCreateFavorite()) {
                    return action;
                }
            }
        }
        return null;
    }

    public CartProduct getRebuyCartProduct() {
        final Request action = getRebuyNextAction();
        return action != null ? action.getCartProduct() : null;
    }

    public CartProduct getFavoriteCartProduct() {
        final Request action = getFavoriteNextAction();
        return action != null ? action.getCartProduct() : null;
    }

    public boolean canBuyAgain() {
        // True only when next_actions holds a rebuy action.
        return getRebuyNextAction() != null;
    }

    /**
     * The product the ticket was bought as.
     */
    public Identifier getProductIdentifier() {
        // The rebuy action's cart product takes precedence over the purchase parameters; with
        // neither present, the result is null.
        final CartProduct product = getRebuyCartProduct() != null ? getRebuyCartProduct() : parameters;
        return product != null ? product.getProductIdentifier() : null;
    }

    public TicketInfo getTicketIdentifier() {
        // The flag is the inverse of isExpired, so it follows the display end when one is set.
        return new TicketInfo(purchase_id, !isExpired());
    }

    public boolean hasDescription() {
        // Null and empty both count as no description.
        return !TextUtils.isEmpty(description);
    }

    public String getMetaId() { return meta_id; }
    public void setMetaId(String metaId) { this.meta_id = metaId; }
    public String getPurchaseId() { return purchase_id; }
    public void setPurchaseId(String purchaseId) { this.purchase_id = purchaseId; }
    public String getBackendKey() { return backend_key; }
    public void setBackendKey(String backendKey) { this.backend_key = backendKey; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public boolean isAnonymous() { return anonymous; }
    public void setAnonymous(boolean anonymous) { this.anonymous = anonymous; }
    public String getCustomerCode() { return customer_code; }
    public void setCustomerCode(String customerCode) { this.customer_code = customerCode; }
    public String getVUName() { return vu_name; }
    public void setVUName(String vuName) { this.vu_name = vuName; }
    public String getVURole() { return vu_role; }
    public void setVURole(String vuRole) { this.vu_role = vuRole; }
    public long getValidityBegin() { return validity_begin; }
    public void setValidityBegin(long validityBegin) { this.validity_begin = validityBegin; }
    public long getValidityEnd() { return validity_end; }
    public void setValidityEnd(long validityEnd) { this.validity_end = validityEnd; }
    public long getDisplayValidEnd() { return display_valid_end; }
    public void setDisplayValidEnd(long displayValidEnd) { this.display_valid_end = displayValidEnd; }
    public long getDisplayTicketTemplateEnd() { return display_ticket_template_end; }
    public void setDisplayTicketTemplateEnd(long end) { this.display_ticket_template_end = end; }
    public String getValidDatetimeString() { return valid_datetime_string; }
    public void setValidDatetimeString(String value) { this.valid_datetime_string = value; }
    public String getDistributionMethod() { return distribution_method; }
    public void setDistributionMethod(String method) { this.distribution_method = method; }
    public long getPurchaseDatetime() { return purchase_datetime; }
    public void setPurchaseDatetime(long purchaseDatetime) { this.purchase_datetime = purchaseDatetime; }
    public boolean hasTemplate() { return hasTemplate; }
    /**
     * While this flag is false, getTicketState reports NotYetLoadedStatus for a ticket of this
     * device that is neither loading nor failed.
     */
    public void setTemplate(boolean hasTemplate) { this.hasTemplate = hasTemplate; }
    public String getAztecContent() { return aztec_content; }
    public void setAztecContent(String aztecContent) { this.aztec_content = aztecContent; }
    public CartProduct getParameters() { return parameters; }
    public void setParameters(CartProduct parameters) { this.parameters = parameters; }
    public List<Request> getTicketActions() { return next_actions; }
    public void setTicketActions(List<Request> actions) { this.next_actions = actions; }
    public String getMasterType() { return master_type; }
    public void setMasterType(String masterType) { this.master_type = masterType; }
    public String getPriceString() { return price; }
    public void setPriceString(String price) { this.price = price; }
    public String getVatString() { return vat; }
    public void setVatString(String vat) { this.vat = vat; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getDeviceIdentifier() { return device_identifier; }
    public void setDeviceIdentifier(String deviceIdentifier) { this.device_identifier = deviceIdentifier; }
    public ReturnTripMeta getActivation() { return activation; }
    public void setActivation(ReturnTripMeta activation) { this.activation = activation; }
    public Date getReturnTripValidityBegin() { return return_trip_validity_begin; }
    public void setReturnTripValidityBegin(Date begin) { this.return_trip_validity_begin = begin; }
    public Date getReturnTripValidityEnd() { return return_trip_validity_end; }
    public void setReturnTripValidityEnd(Date end) { this.return_trip_validity_end = end; }
    public boolean isLoading() { return loading; }
    /**
     * getTicketState checks loading first, so it overrides every other state.
     */
    public void setLoading(boolean loading) { this.loading = loading; }
    public boolean hasDownloadError() { return downloadError; }
    /**
     * Shown as LoadErrorStatus unless loading is also set.
     */
    public void setDownloadError(boolean downloadError) { this.downloadError = downloadError; }
}
