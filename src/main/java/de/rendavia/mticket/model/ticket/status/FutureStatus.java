/*
 * Represents a ticket whose validity still lies ahead. buildListItem turns the time left until
 * getEnd() into a localized "valid in …" phrase, choosing day, hour or minute wording by the size
 * of that gap. The status key is "future", and matches never accepts a ticket. Both header methods
 * pass the global header entries together with the future-specific ones to the merge helpers.
 */
package de.rendavia.mticket.model.ticket.status;

import android.content.Context;
import android.text.format.DateUtils;

import de.rendavia.mticket.common.TimeUtils;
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
 * A child of {@link TicketStatus}, indicates that the current ticket is not to be regarded as valid yet.
 * The list item shows the remaining time until the ticket becomes valid.
 */

public final class FutureStatus extends TicketStatus {
    public FutureStatus(final Date begin, final Date end) {
        super(begin, end);
    }

    @Override
    public String getStatusKey() {
        return "future";
    }

    @Override
    public boolean matches(BaseTicketMeta ticket) {
        return false;
    }

    @Override
    public StyledText buildListItem(final Context context) {
        final StyledText items = new StyledText();

        // The end date must be non-null, since getEnd() is dereferenced. diff is the number of
        // milliseconds from now until that end, and it turns negative once the end has passed.
        long now = TimeUtils.getCurrentTimeMillis();
        long diff = getEnd().getTime() - now;

        String len;
        // Days and hours are truncated. A diff of 3.5 days (302,400,000 ms) divides to "3". 90
        // minutes falls into the hour branch and, being under two hours, gets the one-hour
        // wording.
        if (diff >= DateUtils.DAY_IN_MILLIS) {
            if (diff < DateUtils.DAY_IN_MILLIS * 2) {
                len = context.getString(R.string.tickeos_ticketstatus_valid_in_one_day);
            }
            else {
                len = context.getString(R.string.tickeos_ticketstatus_valid_in_days, String.valueOf(diff / DateUtils.DAY_IN_MILLIS));
            }
        }
        else if (diff >= DateUtils.HOUR_IN_MILLIS) {
            if (diff < DateUtils.HOUR_IN_MILLIS * 2) {
                len = context.getString(R.string.tickeos_ticketstatus_valid_in_one_hour);
            }
            else {
                len = context.getString(R.string.tickeos_ticketstatus_valid_in_hours, String.valueOf(diff / DateUtils.HOUR_IN_MILLIS));
            }
        }
        else {
            //rounding minutes
            if (diff < DateUtils.MINUTE_IN_MILLIS * 2) {
                len = context.getString(R.string.tickeos_ticketstatus_validity_in_one_minute);
            }
            else {
                // Minutes round up: 150,001 ms gives (150,001 + 59,999) / 60,000 = 3. Anything
                // under two minutes, including a negative diff, takes the one-minute wording
                // branch above instead.
                len = context.getString(R.string.tickeos_ticketstatus_validity_in_minutes, String.valueOf(((diff + DateUtils.MINUTE_IN_MILLIS - 1) / DateUtils.MINUTE_IN_MILLIS)));
            }
        }

        // The unit phrase is inserted into the outer "valid in" string, which is coloured with the
        // list's loading text attribute.
        String phrase = context.getString(R.string.tickeos_ticketstatus_valid_in, len);
        items.setText(context, phrase, R.attr.tickeos_text_color_ticket_list_loading);

        items.setStatusCode(R.attr.tickeos_text_color_loading);
        return items;
    }

    @Override
    public TicketBorders createHeader(TicketHeaderV1 headers) {
        return TicketHeaderFactory2.mergeBorders(headers.getGlobal(), headers.getFuture());
    }

    @Override
    public TicketHeaderLayout createDetail(TicketHeaderV2 header) {
        return TicketHeaderHelper.mergeLayout(header.getGlobal(), header.getFuture());
    }
}
