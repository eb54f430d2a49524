/*
 * Represents a ticket whose return trip is valid; its status key is "return_trip_valid". matches
 * never accepts a ticket. The list item shows the valid-return-trip message in the success
 * colours. The V1 header is the global entry alone, while the V2 detail merges the global layout
 * with the return-trip-valid one.
 */
package de.rendavia.mticket.model.ticket.status;

import android.content.Context;

import de.rendavia.mticket.fragment.ticketlist.StyledText;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketBorders;
import de.rendavia.mticket.model.ticket.TicketHeaderLayout;
import de.rendavia.mticket.model.ticket.TicketHeaderV1;
import de.rendavia.mticket.model.ticket.TicketHeaderV2;
import de.rendavia.mticket.ticket.header.TicketHeaderHelper;
import de.tickeos.mobile.android.R;

import java.util.Date;

/**
 * A child of {@link TicketStatus}, indicates that the return trip of the current ticket is valid.
 */

public final class ReturnTripValidStatus extends TicketStatus {
    public ReturnTripValidStatus(final Date begin, final Date end) {
        super(begin, end);
    }

    @Override
    public String getStatusKey() {
        return "return_trip_valid";
    }

    @Override
    public boolean matches(BaseTicketMeta ticket) {
        return false;
    }

    @Override
    public StyledText buildListItem(final Context context) {
        final StyledText item = new StyledText();
        // Text and status code both use success colour attributes, unlike the loading colours of
        // the pending return-trip state.
        item.setTextFromResource(context, R.string.tickeos_ticketstatus_return_trip_valid, R.attr.tickeos_text_color_ticket_list_success);
        item.setStatusCode(R.attr.tickeos_text_color_success);
        return item;
    }

    @Override
    public TicketBorders createHeader(TicketHeaderV1 headers) {
        // Returns the global borders unchanged, with no return-trip-specific merge in V1.
        return headers.getGlobal();
    }

    @Override
    public TicketHeaderLayout createDetail(TicketHeaderV2 header) {
        return TicketHeaderHelper.mergeLayout(header.getGlobal(), header.getReturnTripValid());
    }
}
