/*
 * Row action that shows the ticket as a notification through the TicketNotifier instance for the
 * given context. bindRow offers it only when notifications are enabled and the ticket has a
 * template.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.content.DialogInterface;

import de.rendavia.mticket.common.ActionListDialog;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.ticket.TicketNotifier;

public final class ShowNotificationAction extends ActionListDialog.Action {
    private final Context context;
    private final BaseTicketMeta meta;

    public ShowNotificationAction(CharSequence title, Context context, BaseTicketMeta meta) {
        super(title);
        this.context = context;
        this.meta = meta;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        TicketNotifier.getInstance(context).showTicketNotification(meta);
    }
}
