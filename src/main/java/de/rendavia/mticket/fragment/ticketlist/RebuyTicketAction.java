/*
 * Row action that buys a ticket again. It makes sure the meta holds a rebuy request and tags that
 * request with where the rebuy started. It then opens either the product screen or the
 * layout-driven external product screen with that request.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.DialogInterface;

import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.common.ActionListDialog;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.request.LayoutRequest;
import de.rendavia.mticket.model.ticket.request.Request;
import de.rendavia.mticket.model.ticket.request.SimpleRequest;

import java.util.List;

public final class RebuyTicketAction extends ActionListDialog.Action {

    private final BaseTicketMeta meta;

    private final FragmentNavigator navigator;

    public RebuyTicketAction(CharSequence title, BaseTicketMeta meta, FragmentNavigator navigator) {
        super(title);
        this.meta = meta;
        this.navigator = navigator;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        // With no rebuy action on the meta, a rebuy request built from the ticket's parameters is
        // appended to the ticket's action list and written back. The code below reads
        // getRebuyNextAction again after this step.
        if (meta.getRebuyNextAction() == null) {
            SimpleRequest simpleRequest = new SimpleRequest();
            simpleRequest.setAction("PRODUCT_TICKEOS_REBUY");
            simpleRequest.setCartProduct(meta.getParameters());

            List<Request> requestList = meta.getTicketActions();
            requestList.add(simpleRequest);
            meta.setTicketActions(requestList);

        }
        // Expired tickets mark the origin "rebuy_history", all others "rebuy_ticketlist".
        String rebuyOrigin = meta.isExpired() ? "rebuy_history" : "rebuy_ticketlist";
        meta.getRebuyNextAction().setOrigin(rebuyOrigin);

        // Layout support decides the cast: without it the action must be a SimpleRequest, with it
        // a LayoutRequest, otherwise the cast throws.
        if (!meta.getRebuyNextAction().isLayoutSupported()) {
            ProductFragment productFragment = new ProductFragment();
            productFragment.setRequest((SimpleRequest) meta.getRebuyNextAction());

            navigator.showProduct(productFragment);
        } else {
            ExternalProductFragment externalProductFragment = new ExternalProductFragment();
            externalProductFragment.setRequest((LayoutRequest) meta.getRebuyNextAction());

            navigator.showExternalProduct(externalProductFragment);
        }
    }
}
