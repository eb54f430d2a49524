/*
 * Wraps one ticket fetch as a no-argument Kotlin function so it can be handed to a background
 * runner; invoking it runs the fetcher for the stored context and ticket and passes onDone on to
 * it.
 */
package app.ticketing;

import android.content.Context;

import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.TicketFetcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FetchTicketTask extends Lambda<Unit> implements Function0<Unit> {
    public final TicketFetcher fetcher;
    public final Context context;
    public final Ticket ticket;
    public final Function0<Unit> onDone;

    public FetchTicketTask(TicketFetcher ticketFetcher, Context context, Ticket ticket, Function0<Unit> onDone) {
        // Arity 0 matches Function0.
        super(0);
        this.fetcher = ticketFetcher;
        this.context = context;
        this.ticket = ticket;
        this.onDone = onDone;
    }

    @Override
    public Unit invoke() {
        this.fetcher.fetch(this.context, this.ticket, this.onDone);
        return Unit.INSTANCE;
    }
}
