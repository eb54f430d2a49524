/*
 * Represents a ticket whose data has not been fetched yet. Built with only a begin date, it has no
 * end date and no status key, and it never matches a ticket. Its list item shows the
 * not-yet-loaded message styled like the loading state. Both header methods return null.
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
 * A child of {@link TicketStatus}, indicates that the current ticket has not been loaded yet.
 */

public final class NotYetLoadedStatus extends TicketStatus {
    public NotYetLoadedStatus(final Date begin) {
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
        // Uses the same loading text and status colour attributes as LoadingStatus; only the
        // message string differs.
        item.setTextFromResource(context, R.string.tickeos_ticketstatus_not_yet_loaded, R.attr.tickeos_text_color_ticket_list_loading);
        item.setStatusCode(R.attr.tickeos_text_color_loading);
        return item;
    }

    @Override
    public TicketBorders createHeader(TicketHeaderV1 headers) {
        // Null for both header versions, so no status-specific header is available before the
        // ticket has been loaded.
        return null;
    }

    @Override
    public TicketHeaderLayout createDetail(TicketHeaderV2 header) {
        return null;
    }
}
