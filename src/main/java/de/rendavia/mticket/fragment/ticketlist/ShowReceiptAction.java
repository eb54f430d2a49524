/*
 * Row action that opens the receipt for the ticket's purchase id through the navigator. bindRow
 * adds it only when receipts are enabled and the purchase id is not null, so fragments built from
 * that menu always get an id.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.DialogInterface;

import de.rendavia.mticket.common.ActionListDialog;
import de.rendavia.mticket.fragment.receipt.ReceiptFragment;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;

public final class ShowReceiptAction extends ActionListDialog.Action {
    private final BaseTicketMeta meta;
    private final FragmentNavigator navigator;

    public ShowReceiptAction(CharSequence title, BaseTicketMeta meta, FragmentNavigator navigator) {
        super(title);
        this.meta = meta;
        this.navigator = navigator;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        ReceiptFragment receiptFragment = new ReceiptFragment(meta.getPurchaseId());
        navigator.showReceipt(receiptFragment);
    }
}
