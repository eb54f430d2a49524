/*
 * Row action that shows the ticket. It first records a tracking event under the fixed
 * purchase-dialog name. It then takes the same path as a tap on the row, which records a second
 * event under the row's tracking name.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.content.DialogInterface;

import de.rendavia.mticket.common.ActionListDialog;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.tracking.TrackingManager;
import de.tickeos.mobile.android.R;

public final class ShowTicketAction extends ActionListDialog.Action {
    private final Context context;
    private final BaseTicketMeta meta;
    private final String trackingName;

    public ShowTicketAction(CharSequence title, Context context, BaseTicketMeta meta, String trackingName) {
        super(title);
        this.context = context;
        this.meta = meta;
        this.trackingName = trackingName;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        TrackingManager.getTracker()
                .trackListItemEvent(
                        context.getString(R.string.tickeos_tracking_ticket_list_listitem_purchase_dialog),
                        null);
        // This runs the row tap's full checks, so a download error or a ticket bound to another
        // device still shows its dialog instead of the ticket.
        TicketListHelper.onTicketRowClicked(context, meta, trackingName);
    }
}
