package de.rendavia.mticket.buyticket.load;

import de.rendavia.mticket.model.ticket.BaseTicketMeta;

import java.util.List;

/**
 * LoadValidTicketsTask delivers a non-null list here, which is empty when nothing was loaded.
 */
public interface ValidTicketsCallback {
    void onValidTicketsLoaded(List<BaseTicketMeta> tickets);
}
