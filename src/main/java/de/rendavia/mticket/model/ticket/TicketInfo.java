package de.rendavia.mticket.model.ticket;

/**
 * Names one ticket towards the ticket shop, e.g. in the list of anonymous tickets a sync asks for.
 */
public final class TicketInfo {

    public String purchase_id;

    public TicketInfo(String purchaseId) {
        this.purchase_id = purchaseId;
    }

    public String getPurchaseId() {
        return purchase_id;
    }
}
