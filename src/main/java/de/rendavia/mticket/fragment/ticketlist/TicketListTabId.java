package de.rendavia.mticket.fragment.ticketlist;

/**
 * The tabs of the purchased-ticket list: valid tickets, credit, expired tickets; each with the
 * number it is kept under in arguments.
 */
public enum TicketListTabId {
    VALID(0),
    CREDIT(1),
    EXPIRED(2);

    private final int value;

    TicketListTabId(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * The tab of that number, or null.
     */
    public static TicketListTabId fromInt(int value) {
        for (TicketListTabId tab : values()) {
            if (tab.value == value) {
                return tab;
            }
        }
        return null;
    }
}
