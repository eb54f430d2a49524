/*
 * Row action that opens the save-favorite dialog for a ticket. bindRow offers it only when the
 * ticket's favorite cart product has an external origin. Each click builds a callback whose result
 * and cancel handlers do nothing, so the whole save happens inside the dialog.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.content.DialogInterface;

import de.rendavia.mticket.buyticket.product.FavoriteDialogs;
import de.rendavia.mticket.buyticket.product.FavoriteSaveCallback;
import de.rendavia.mticket.common.ActionListDialog;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;

public final class CreateFavoriteAction extends ActionListDialog.Action {
    private final Context context;
    private final BaseTicketMeta meta;

    public CreateFavoriteAction(CharSequence title, Context context, BaseTicketMeta meta) {
        super(title);
        this.context = context;
        this.meta = meta;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        FavoriteSaveCallback favoriteSaveCallback = new FavoriteSaveCallback() {
            @Override
            public void onResult(Integer result) {
            }

            @Override
            public void onCancelled() {
            }
        };
        // The title, next action and product identifier all come from the ticket meta, and the
        // dialog is shown directly from the click.
        FavoriteDialogs.createSaveFavoriteDialog(
                favoriteSaveCallback,
                context,
                meta.getTitle(),
                meta.getFavoriteNextAction(),
                meta.getProductIdentifier(),
                null)
                .show();
    }
}
