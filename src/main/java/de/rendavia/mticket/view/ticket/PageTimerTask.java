package de.rendavia.mticket.view.ticket;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import de.rendavia.mticket.model.ticket.TicketHeaderContentSecurityDots;

import java.util.TimerTask;

/** Helper class to handle timer */
public final class PageTimerTask extends TimerTask {

    /** View to handle */
    public final PageIndicatorView pageIndicator;

    /** Context */
    public final Context context;

    /** Dot definition */
    public final TicketHeaderContentSecurityDots ticket;

    /** Height */
    public final int height;

    /**
     * The context is cast to Activity in run(), so it must be an Activity.
     */
    public PageTimerTask(@NonNull final PageIndicatorView pageIndicator, @NonNull final Context context, @NonNull final TicketHeaderContentSecurityDots ticket, final int height) {
        super();

        this.pageIndicator = pageIndicator;
        this.context = context;
        this.ticket = ticket;
        this.height = height;

    }

    /**
     * Runs on the Timer's background thread. Drawing is handed to the UI thread because views may
     * only be touched there.
     */
    @Override
    public final void run() {
        // Drawing dots and increase index in the ui (main) thread
        ((Activity) context).runOnUiThread(new PageTickRunnable(this));
    }
}
