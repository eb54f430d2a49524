package de.rendavia.mticket.fragment.ticketlist;

/** The tabs of the purchased-ticket list, kept in arguments as their number. */
public enum TicketListTabId {
    VALID,
    CREDIT,
    EXPIRED;

    public int toInt() {
        return ordinal();
    }

    /** The tab with the given number; an unknown number gives the valid tickets. */
    public static TicketListTabId fromInt(int value) {
        for (TicketListTabId tabId : values()) {
            if (tabId.ordinal() == value) {
                return tabId;
            }
        }
        return VALID;
    }
}
