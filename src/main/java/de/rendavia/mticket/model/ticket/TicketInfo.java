package de.rendavia.mticket.model.ticket;

/**
 * Names one ticket towards the ticket shop, e.g. in the list of anonymous tickets a sync asks for.
 */
public final class TicketInfo {

    public String purchase_id;
    /** Whether the ticket is still in use (not expired). */
    public boolean active;

    public TicketInfo(String purchaseId, boolean active) {
        this.purchase_id = purchaseId;
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public String getPurchaseId() {
        return purchase_id;
    }
}
