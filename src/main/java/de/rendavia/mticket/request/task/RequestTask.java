/*
 * Wraps one purchase id in a ticket-list request with details switched on, posts it to the ticket
 * URL and parses the answer as a TicketResponse. The constructor is private, so create is the only
 * way to build one.
 */
package de.rendavia.mticket.request.task;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.ticket.TicketIdParcel;
import de.rendavia.mticket.model.ticket.TicketResponse;
import de.rendavia.mticket.model.ticketlist.TicketListRequest;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponse2;

/**
 * Fetches one ticket in full (meta, template, signatures) by its purchase id, e.g. to move it to
 * this device.
 */
public final class RequestTask extends BaseRequest {

    private RequestTask(Context context, String body) {
        super(context, BackendManager.getInstance().getTicketUrl(), body);
    }

    /**
     * Uses the same request shape as a ticket-list query, holding a single id, with details
     * switched on.
     */
    public static RequestTask create(Context context, TicketIdParcel ticketId) {
        final TicketListRequest request = new TicketListRequest();
        request.addTicket(ticketId.getTicketId());
        request.setDetails(true);
        return new RequestTask(context, GsonHolder.getGson().toJson(request));
    }

    @Override
    public boolean requiresLogin() {
        // Returning true marks the ticket fetch as needing a logged-in session.
        return true;
    }

    @Override
    public Object parseResponse(HttpResponse2 response) {
        return GsonHolder.getGson().fromJson(response.getBody(), TicketResponse.class);
    }
}
