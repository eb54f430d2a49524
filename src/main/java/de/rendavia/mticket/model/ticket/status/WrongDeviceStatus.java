/*
 * Represents a ticket that is not available on this device. Built with only a begin date, it has
 * no end and no status key, and it never matches a ticket. The list item shows the no-device
 * message in the wrong-device colours. Both header methods return null.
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
 * A child of {@link TicketStatus}, indicates that the current ticket is not available on this device.
 */

public final class WrongDeviceStatus extends TicketStatus {
    public WrongDeviceStatus(final Date begin) {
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
        // Text and status code use dedicated wrong-device colour attributes, set apart from the
        // loading, error and success styling of the other statuses.
        item.setTextFromResource(context, R.string.tickeos_ticketstatus_no_device, R.attr.tickeos_text_color_ticket_list_wrong_device);
        item.setStatusCode(R.attr.tickeos_text_color_wrong_device);
        return item;
    }

    @Override
    public TicketBorders createHeader(TicketHeaderV1 headers) {
        // Null for both header versions, so callers get no status-specific header for a ticket
        // held on another device.
        return null;
    }

    @Override
    public TicketHeaderLayout createDetail(TicketHeaderV2 header) {
        return null;
    }
}
