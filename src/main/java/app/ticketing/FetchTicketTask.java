package app.ticketing;

import android.content.Context;

import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.TicketFetcher;

import l.j_2;
import l.o.a.a;
import l.o.b.i_2;

/**
 * Runs one fetch and passes onDone through to the fetcher, so the fetcher reports completion, not
 * this task.
 */
public final class FetchTicketTask extends i_2 implements a<j_2> {
    public final TicketFetcher fetcher;
    public final Context context;
    public final Ticket ticket;
    public final a onDone;

    public FetchTicketTask(TicketFetcher ticketFetcher, Context context, Ticket ticket, a onDone) {
        super(0);
        this.fetcher = ticketFetcher;
        this.context = context;
        this.ticket = ticket;
        this.onDone = onDone;
    }

    @Override
    public j_2 a() {
        this.fetcher.fetch(this.context, this.ticket, this.onDone);
        return j_2.a;
    }
}
