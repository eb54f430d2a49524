/*
 * Represents a ticket that failed to load. It has no end date and no status key, and it matches no
 * ticket. The list item uses error text and error colour attributes. Both header methods return
 * null, so callers must cope with having no header in this state.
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
 * A child of {@link TicketStatus}, indicates that the current ticket could not be loaded.
 */

public final class LoadErrorStatus extends TicketStatus {
    public LoadErrorStatus(final Date begin) {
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
        // Text colour and status code both use error attributes. Unlike the other statuses, a
        // third call also passes a drawable resource to setTextColor.
        item.setTextFromResource(context, R.string.tickeos_ticketstatus_load_error, R.attr.tickeos_text_color_ticket_list_error);
        item.setStatusCode(R.attr.tickeos_text_color_error);
        item.setTextColor(R.drawable.tickeos_ic_action_overflow_light_horizontal_error);
        return item;
    }

    @Override
    public TicketBorders createHeader(TicketHeaderV1 headers) {
        // Null means no status-specific V1 header exists for a load error; createDetail likewise
        // returns null for V2.
        return null;
    }

    @Override
    public TicketHeaderLayout createDetail(TicketHeaderV2 header) {
        return null;
    }
}
