/*
 * Represents a ticket whose return trip still waits to be activated; its status key is
 * "return_trip_activation_pending". matches accepts a ticket only when it exists, has an
 * activation and its return trip is not yet activated. The V1 header is the global entry alone,
 * while the V2 detail merges the global layout with the pending-specific one.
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
 * A child of {@link TicketStatus}, indicates that the return trip of the current ticket still has to
 * be activated.
 */

public final class ReturnTripPendingStatus extends TicketStatus {
    public ReturnTripPendingStatus(final Date begin, final Date end) {
        super(begin, end);
    }

    @Override
    public String getStatusKey() {
        return "return_trip_activation_pending";
    }

    @Override
    public boolean matches(BaseTicketMeta ticket) {
        // Short-circuit order returns false for a null ticket before any method is called on it.
        // For example, a ticket with an activation whose return trip is already activated also
        // yields false.
        return ticket != null && ticket.hasActivation() && !ticket.isReturnTripActivated();
    }

    @Override
    public StyledText buildListItem(final Context context) {
        final StyledText item = new StyledText();
        // Shown in the loading colours, like the other states that are still waiting on something.
        item.setTextFromResource(context, R.string.tickeos_ticketstatus_return_trip_activation_pending, R.attr.tickeos_text_color_ticket_list_loading);
        item.setStatusCode(R.attr.tickeos_text_color_loading);
        return item;
    }

    @Override
    public TicketBorders createHeader(TicketHeaderV1 headers) {
        // Returns the global borders as they are, with no merge step, unlike the V2 detail below.
        return headers.getGlobal();
    }

    @Override
    public TicketHeaderLayout createDetail(TicketHeaderV2 header) {
        return TicketHeaderHelper.mergeLayout(header.getGlobal(), header.getReturnTripActivationPending());
    }
}
