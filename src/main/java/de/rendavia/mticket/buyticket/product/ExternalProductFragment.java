package de.rendavia.mticket.buyticket.product;

import android.content.Intent;

import android.widget.LinearLayout;

import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.favorites.BaseFavorite;
import de.rendavia.mticket.model.favorites.ProductFilter;
import de.rendavia.mticket.model.ticket.request.LayoutRequest;
import de.rendavia.mticket.view.form.LayoutFormView;

/**
 * A product whose purchase data is asked for in a form of the shop's layout blocks (a ticket's
 * next action with a layout, or an external product found by its filter). The entered values are
 * booked as the cart product's fields.
 */
public class ExternalProductFragment extends ProductFragment {

    public static final String ARG_FILTER = "de.rendavia.mticket.product.FILTER";
    public static final String ARG_FAVORITE = "de.rendavia.mticket.product.FAVORITE";

    public LayoutRequest layoutRequest;
    public LayoutFormView form;

    /** The next action whose layout blocks and cart product the screen shows. */
    public void setRequest(LayoutRequest request) {
        this.layoutRequest = request;
    }

    @Override
    protected void addProductViews(LinearLayout content) {
        form = new LayoutFormView(content.getContext());
        form.setHostContainer(this);
        content.addView(form);
    }

    /** The form's checks pass (a zone input it rejects stops the booking). */
    @Override
    protected boolean checkInput() {
        return form.validate();
    }

    /** A picked stop comes back to the form's field that asked for it. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (form != null) {
            form.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void readArguments() {
        if (layoutRequest == null && getArguments() != null
                && getArguments().getParcelable(ARG_FAVORITE) instanceof BaseFavorite) {
            final BaseFavorite favorite = getArguments().getParcelable(ARG_FAVORITE);
            if (favorite.getTicketAction() instanceof LayoutRequest) {
                layoutRequest = (LayoutRequest) favorite.getTicketAction();
            }
        }
        if (layoutRequest != null) {
            cartProduct = layoutRequest.getCartProduct();
            identifier = layoutRequest.getCartProductInfo();
            form.bind(layoutRequest.getLayoutBlocks());
        }
        super.readArguments();
    }

    @Override
    protected ProductFilter getRelation() {
        if (layoutRequest != null && layoutRequest.getParams() != null) {
            return layoutRequest.getParams();
        }
        final String filter = getArguments() != null ? getArguments().getString(ARG_FILTER) : null;
        return filter != null ? GsonHolder.getGson().fromJson(filter, ProductFilter.class) : super.getRelation();
    }

    @Override
    protected CartProduct createCartProduct() {
        final CartProduct product = super.createCartProduct();
        if (form != null) {
            product.fields = form.getValues();
        }
        return product;
    }

    @Override
    public void onDestroyView() {
        form = null;
        super.onDestroyView();
    }
}
