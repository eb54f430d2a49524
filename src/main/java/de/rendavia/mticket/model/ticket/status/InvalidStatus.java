/*
 * Represents an invalid ticket. It is created with only a begin date, so hasEnd is false. The
 * status key is "invalid", and the status never matches a ticket. It shows a fixed invalid message
 * in the disabled list colour, and both header versions are built from the global entries together
 * with the invalid-specific ones.
 */
package de.rendavia.mticket.model.ticket.status;

import android.content.Context;

import de.rendavia.mticket.fragment.ticketlist.StyledText;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketBorders;
import de.rendavia.mticket.model.ticket.TicketHeaderLayout;
import de.rendavia.mticket.model.ticket.TicketHeaderV1;
import de.rendavia.mticket.model.ticket.TicketHeaderV2;
import de.rendavia.mticket.ticket.header.TicketHeaderFactory2;
import de.rendavia.mticket.ticket.header.TicketHeaderHelper;
import de.tickeos.mobile.android.R;

import java.util.Date;

/**
 * A child of {@link TicketStatus}, indicates that the current ticket is invalid.
 */

public final class InvalidStatus extends TicketStatus {
    public InvalidStatus(final Date begin) {
        super(begin, null);
    }

    @Override
    public String getStatusKey() {
        return "invalid";
    }

    @Override
    public boolean matches(BaseTicketMeta ticket) {
        return false;
    }

    @Override
    public StyledText buildListItem(final Context context) {
        final StyledText item = new StyledText();
        // The text takes the disabled list colour attribute, while the status code reuses the
        // loading colour attribute.
        item.setTextFromResource(context, R.string.tickeos_ticketstatus_invalid, R.attr.tickeos_text_color_ticket_list_disabled);
        item.setStatusCode(R.attr.tickeos_text_color_loading);
        return item;
    }

    @Override
    public TicketBorders createHeader(TicketHeaderV1 headers) {
        // Passes the global borders and the invalid-state borders to mergeBorders; the V2 detail
        // below does the same through mergeLayout.
        return TicketHeaderFactory2.mergeBorders(headers.getGlobal(), headers.getInvalid());
    }

    @Override
    public TicketHeaderLayout createDetail(TicketHeaderV2 header) {
        return TicketHeaderHelper.mergeLayout(header.getGlobal(), header.getInvalid());
    }
}
