package de.rendavia.mticket.model.ticket.status;

import android.content.Context;

import de.rendavia.mticket.fragment.ticketlist.StyledText;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketBorders;
import de.rendavia.mticket.model.ticket.TicketHeaderLayout;
import de.rendavia.mticket.model.ticket.TicketHeaderV1;
import de.rendavia.mticket.model.ticket.TicketHeaderV2;

import java.util.Date;

/**
 * A {@code TicketStatus} describes a specific status a ticket can have.
 * It defines basic behaviour that allows to differentiate and work with the different subtypes.
 */

public abstract class TicketStatus {
    /**
     * Both bounds are fixed at construction; end may be null, and several subtypes always pass
     * null.
     */
    public final Date begin;
    public final Date end;

    public TicketStatus(final Date begin, final Date end) {
        this.begin = begin;
        this.end = end;
    }

    /** @return describes the begin of the status as defined by the current ticket */
    public final Date getBegin() {
        return begin;
    }

    /** @return describes the end of the status as defined by the current ticket */
    public final Date getEnd() {
        return end;
    }

    /** @return a representation of this Object for logging purposes */
    public String toString() {
        // Uses the runtime subtype name, e.g. "FutureStatus {begin=..., end=...}"; null bounds
        // print as "null".
        return getClass().getSimpleName() + " {begin=" + begin + ", end=" + end + "}";
    }

    /** @return the status key of the current ticket status, or {@code null} */
    public abstract String getStatusKey();

    /** @return {@code true} if the passed ticket matches the status heuristics as defined by the unique subtype */
    public abstract boolean matches(BaseTicketMeta ticket);

    /**
     * Subtypes that pass a null end to this constructor, such as the loading and error states,
     * always return false here.
     */
    public final boolean hasEnd() {
        return end != null;
    }

    /** @return a renderable element for a ListView to describe the current status as text to the user */
    public abstract StyledText buildListItem(Context context);

    /** @return the header for the configured status, or {@code null} */
    public abstract TicketBorders createHeader(TicketHeaderV1 headers);

    /** @return the detail header layout for the configured status, or {@code null} */
    public abstract TicketHeaderLayout createDetail(TicketHeaderV2 header);
}
