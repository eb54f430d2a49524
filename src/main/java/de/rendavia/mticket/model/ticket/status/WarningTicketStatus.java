/*
 * Status with the key warn. Its header and detail merge the global styling with the header's warn
 * section. matches returns false for every meta, including null. Its list item reuses the valid
 * status string and the success colors.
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

public final class WarningTicketStatus extends TicketStatus {

    /**
     * Takes a start date and an end date and passes both unchanged to TicketStatus.
     */
    public WarningTicketStatus(Date startDate, Date endDate) {
        super(startDate, endDate);
    }

    @Override
    public final String getStatusKey() {
        return "warn";
    }

    @Override
    public final boolean matches(BaseTicketMeta base) {
        return false;
    }

    @Override
    public final TicketBorders createHeader(TicketHeaderV1 header) {
        // Like ValidTicketStatus, this needs a non-null header; only the second argument, the warn
        // section, differs.
        return TicketHeaderFactory2.mergeBorders(header.getGlobal(), header.getWarn());
    }

    @Override
    public final TicketHeaderLayout createDetail(TicketHeaderV2 header) {
        return TicketHeaderHelper.mergeLayout(header.getGlobal(), header.getWarn());
    }

    @Override
    public final StyledText buildListItem(Context context) {
        StyledText styledText = new StyledText();
        styledText.setTextFromResource(context, R.string.tickeos_ticketstatus_valid, R.attr.tickeos_text_color_ticket_list_success);
        styledText.setStatusCode(R.attr.tickeos_text_color_success);
        return styledText;
    }
}
