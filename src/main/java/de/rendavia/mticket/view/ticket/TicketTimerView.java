/*
 * A count-up timer that shows either the milliseconds elapsed since a start time or, for a
 * mirrored style, a fixed value that CountView then blinks. It never finishes, so it ticks for as
 * long as its window has focus.
 */
package de.rendavia.mticket.view.ticket;

import android.content.Context;
import android.view.Gravity;

import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketHeaderContentCountup;
import de.rendavia.mticket.model.ticket.TicketTemplate;

public final class TicketTimerView extends CountView
{
    /**
     * The fixed time to show in milliseconds, or -1 if the time runs.
     */
    public long fixedMillis = -1;

    /**
     * The start time in milliseconds.
     */
    public long startTime;

    /**
     * The elapsed time in milliseconds.
     */
    public long remaining = -1;

    public TicketTimerView(final Context context,
                           final TicketHeaderContentCountup style,
                           final TicketTemplate ticket,
                           final BaseTicketMeta ticketMeta)
    {
        super(context, style);

        // A mirrored style freezes the display at the header's state id multiplied by 1000.
        // Marking the view fixed makes the ticker blink it.
        if (style.isMirrored())
        {
            fixedMillis = ticket.getContent().getHeader().getStateId() * 1000L;
            markFixed();
        }

        // The start time is read from the ticket state that matches the header's state id, even
        // when the display is fixed.
        startTime = ticketMeta.getTicketState(
                getContext(), ticket.getContent().getHeader().getStateId()).getBegin().getTime();
    }

    public TicketTimerView(final Context context,
                           final TicketHeaderContentCountup style,
                           final int secondsCd,
                           final long since,
                           final BorderStrategy borderStrategy)
    {
        super(context, style, borderStrategy);

        if (style.isMirrored())
        {
            // Multiplying by 1000L widens the result to long, so large second counts do not
            // overflow int arithmetic.
            fixedMillis = secondsCd * 1000L;
            markFixed();
        }

        startTime = since;
    }

    @Override
    public long getMillis()
    {
        return remaining;
    }

    @Override
    public boolean isFinished()
    {
        return false;
    }

    @Override
    public void updateTime()
    {
        // A value of -1 means the timer is running. Zero or any larger fixed value is shown as is.
        if (fixedMillis > -1)
        {
            remaining = fixedMillis;
        }
        else
        {
            remaining = System.currentTimeMillis() - startTime;
        }
    }

    @Override
    public String getFormattedText()
    {
        return formatTime(currentText(), remaining);
    }

    /**
     * Centers the text if the time is fixed.
     */
    public final void centerText()
    {
        // Only fixed displays are centered; a running timer keeps its current gravity.
        if (fixedMillis > -1)
        {
            setGravity(Gravity.CENTER);
        }
    }
}
