/*
 * A countdown whose time is the milliseconds left until an absolute end time in epoch
 * milliseconds, recomputed from the system clock on each CountView tick.
 */
package de.rendavia.mticket.view.ticket;

import android.content.Context;

import de.rendavia.mticket.model.ticket.TicketHeaderContentCountdown;

public final class CountdownView extends CountView
{
    // Contains the time, the view should show 00:00:00 to in milliseconds.
    public long endTime, remaining = -1;

    public CountdownView(final Context context,
                         final TicketHeaderContentCountdown style,
                         final long endTime)
    {
        super(context, style);
        this.endTime = endTime;
    }

    @Override
    public long getMillis()
    {
        // This is -1 until the first updateTime, which CountView runs on attach.
        return remaining;
    }

    @Override
    public boolean isFinished()
    {
        // Once the end time passes, the ticker stops rescheduling and the last rendered text stays
        // on screen.
        return endTime <= System.currentTimeMillis();
    }

    @Override
    public void updateTime()
    {
        remaining  = endTime - System.currentTimeMillis();
    }

    @Override
    public String getFormattedText()
    {
        return formatTime(currentText(), remaining);
    }

    public CountdownView(final Context context,
                         final TicketHeaderContentCountdown style,
                         final long endTime,
                         final BorderStrategy borderStrategy)
    {
        super(context, style, borderStrategy);

        this.endTime = endTime;
    }
}
