/*
 * Status for a ticket that is activated while its return trip is not: matches checks those two
 * flags. The header and detail builders merge the global styling with the header's valid section.
 * The list item uses the valid status string in success colors.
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

public final class ValidTicketStatus extends TicketStatus {

    public ValidTicketStatus(Date startDate, Date endDate) {
        super(startDate, endDate);
    }

    @Override
    public final String getStatusKey() {
        return "valid";
    }

    @Override
    public final boolean matches(BaseTicketMeta base) {
        // A null meta gives false. An activated ticket whose return trip is also activated gives
        // false as well.
        return base != null && base.hasActivation() && !base.isReturnTripActivated();
    }

    @Override
    public final TicketBorders createHeader(TicketHeaderV1 header) {
        // Uses header without a null check, so callers must pass a non-null header; createDetail
        // has the same requirement.
        return TicketHeaderFactory2.mergeBorders(header.getGlobal(), header.getValid());
    }

    @Override
    public final TicketHeaderLayout createDetail(TicketHeaderV2 header) {
        return TicketHeaderHelper.mergeLayout(header.getGlobal(), header.getValid());
    }


    @Override
    public final StyledText buildListItem(Context context) {
        StyledText styledText = new StyledText();
        styledText.setTextFromResource(context, R.string.tickeos_ticketstatus_valid, R.attr.tickeos_text_color_ticket_list_success);
        styledText.setStatusCode(R.attr.tickeos_text_color_success);
        return styledText;
    }
}
