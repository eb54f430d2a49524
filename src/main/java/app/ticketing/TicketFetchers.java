/*
 * Shared list of ticket fetchers, which must be assigned before a bridge fetches tickets.
 */
package app.ticketing;

import de.talnolor.ticketing.TicketFetcher;

import java.util.List;

public final class TicketFetchers {

    public static List<? extends TicketFetcher> fetchers;

}
