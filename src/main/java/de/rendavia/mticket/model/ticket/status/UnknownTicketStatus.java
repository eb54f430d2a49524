/*
 * Fallback status with no dates and no status key. For headers it uses only the global part, or
 * returns null when no header object is given. Its list item shows the text Unknown with error
 * styling.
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

public final class UnknownTicketStatus extends TicketStatus {

    public UnknownTicketStatus() {
        super(null, null);
    }

    @Override
    public final String getStatusKey() {
        return null;
    }

    @Override
    public final boolean matches(BaseTicketMeta base) {
        // Returns false for every meta, including null.
        return false;
    }

    @Override
    public final TicketBorders createHeader(TicketHeaderV1 header) {
        // Checks the header for null, unlike ValidTicketStatus, so a missing header gives null
        // instead of a NullPointerException.
        return header != null ? header.getGlobal() : null;
    }

    @Override
    public final TicketHeaderLayout createDetail(TicketHeaderV2 header) {
        return header != null ? header.getGlobal() : null;
    }


    @Override
    public final StyledText buildListItem(Context context) {
        // Starts from an empty list item and sets its text to the literal "Unknown".
        StyledText styledText = new StyledText();
        styledText.setText(context, "Unknown", R.attr.tickeos_text_color_ticket_list_error);
        styledText.setStatusCode(R.attr.tickeos_text_color_error);
        styledText.setTextColor(R.drawable.tickeos_ic_action_overflow_light_horizontal_error);
        return styledText;
    }
}
