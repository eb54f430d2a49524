/*
 * Represents a ticket whose data is currently being loaded. Built with only a begin date, it has
 * no end and no status key, and it never matches a ticket. buildListItem shows the loading message
 * in the loading colours. Neither header method yields a header; both return null.
 */
package de.rendavia.mticket.model.ticket.status;

import android.content.Context;

import de.rendavia.mticket.fragment.ticketlist.StyledText;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketBorders;
import de.rendavia.mticket.model.ticket.TicketHeaderLayout;
import de.rendavia.mticket.model.ticket.TicketHeaderV1;
import de.rendavia.mticket.model.ticket.TicketHeaderV2;
import de.tickeos.mobile.android.R;

import java.util.Date;

/**
 * A child of {@link TicketStatus}, indicates that the current ticket is being loaded.
 */

public final class LoadingStatus extends TicketStatus {
    public LoadingStatus(final Date begin) {
        super(begin, null);
    }

    @Override
    public String getStatusKey() {
        return null;
    }

    @Override
    public boolean matches(BaseTicketMeta ticket) {
        return false;
    }

    @Override
    public StyledText buildListItem(final Context context) {
        final StyledText item = new StyledText();
        // Text and status code both use loading colour attributes, the same pair
        // NotYetLoadedStatus uses with a different message.
        item.setTextFromResource(context, R.string.tickeos_ticketstatus_loading, R.attr.tickeos_text_color_ticket_list_loading);
        item.setStatusCode(R.attr.tickeos_text_color_loading);
        return item;
    }

    @Override
    public TicketBorders createHeader(TicketHeaderV1 headers) {
        // Null for both header versions, so callers get no status-specific header while the ticket
        // loads.
        return null;
    }

    @Override
    public TicketHeaderLayout createDetail(TicketHeaderV2 header) {
        return null;
    }
}
