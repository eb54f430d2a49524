/*
 * Row action that starts a ticket transfer through startTransfer. It only opens the confirmation
 * dialog; the download begins when the user presses that dialog's positive button.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.content.DialogInterface;

import de.rendavia.mticket.common.ActionListDialog;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;

public final class TransferTicketAction extends ActionListDialog.Action {
    private final BaseTicketMeta meta;
    private final Context context;

    public TransferTicketAction(CharSequence title, BaseTicketMeta meta, Context context) {
        super(title);
        this.meta = meta;
        this.context = context;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        TicketListHelper.startTransfer(context, meta);
    }
}
