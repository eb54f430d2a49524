/*
 * Status whose list item uses the wrong-device string and colors. It carries only a start date,
 * has no status key, matches no meta and supplies no header or detail styling.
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

public final class WrongDeviceTicketStatus extends TicketStatus {

    public WrongDeviceTicketStatus(Date startDate) {
        // The end date is always null for this status.
        super(startDate, null);
    }

    @Override
    public final String getStatusKey() {
        return null;
    }

    @Override
    public final boolean matches(BaseTicketMeta base) {
        return false;
    }

    @Override
    public final TicketBorders createHeader(TicketHeaderV1 header) {
        // Returns null for any header, including null, so callers get no border styling from this
        // status; createDetail behaves the same way for layouts.
        return null;
    }

    @Override
    public final TicketHeaderLayout createDetail(TicketHeaderV2 header) {
        return null;
    }

    @Override
    public final StyledText buildListItem(Context context) {
        StyledText styledText = new StyledText();
        styledText.setTextFromResource(context, R.string.tickeos_ticketstatus_wrong_device, R.attr.tickeos_text_color_ticket_list_wrong_device);
        styledText.setStatusCode(R.attr.tickeos_text_color_wrong_device);
        return styledText;
    }
}
