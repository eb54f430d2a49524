package de.rendavia.mticket.buyticket.load;

import de.rendavia.mticket.model.ticket.BaseTicketMeta;

/**
 * The meta may be null, because LoadMetaTask forwards its result without a null check.
 */
public interface MetaCallback {
    void onMetaLoaded(BaseTicketMeta meta);
}
