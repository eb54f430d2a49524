package de.rendavia.mticket.buyticket.load;

import de.rendavia.mticket.model.ticket.BaseTicketMeta;

import java.util.List;

/**
 * LoadAllTicketsTask replaces a null list with an empty one before calling this.
 */
public interface MetaListCallback {
    void onMetaListLoaded(List<BaseTicketMeta> list);
}
