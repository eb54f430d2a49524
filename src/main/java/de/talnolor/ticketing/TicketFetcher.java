package de.talnolor.ticketing;

import android.app.Activity;
import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * PlugOutInterface for a custom ticket api
 */
public interface TicketFetcher {

    /**
     * returns true if the ticket can be fetched
     */
    public boolean canFetch(Ticket ticket);

    /**
     * fetches and saves the ticket
     */
    public void fetch(Context context, Ticket ticket, Function0<Unit> callback);

    /**
     * shows the ticket
     */
    public void showTicket(Activity activity, Ticket ticket);
}
