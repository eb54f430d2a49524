/*
 * Shows one product's name, description and price and lets the customer either book it or save it
 * as a favourite. When the view is created, readArguments resolves an Identifier and an optional
 * CartProduct from fields set before attach and from the arguments bundle. loadProduct then runs a
 * LoadTicketTask; when no identifier is found, queryRelation first asks the server for a product
 * id. A successful load ends in onTicketLoaded, which fills the views and decides whether the
 * button is enabled. Subclasses hook in through addProductViews, checkInput, readArguments,
 * getRelation and createCartProduct. onDestroyView nulls the view fields, and each async callback
 * tests them (or getContext) so that results arriving later are dropped.
 */
package de.rendavia.mticket.buyticket.product;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.mticket.DialogFactory;
import de.rendavia.mticket.TickeosFragment;
import de.rendavia.mticket.TickeosIntentBuilder;
import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.TickeosLibraryProduct;
import de.rendavia.mticket.TickeosLibrarySimpleProduct;
import de.rendavia.mticket.buyticket.load.LoadTicketTask;
import de.rendavia.mticket.common.PriceFormatter;
import de.rendavia.mticket.dao.favorite.FavoriteDao;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.error.ValidationError;
import de.rendavia.mticket.model.favorites.BaseFavorite;
import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.favorites.ProductData;
import de.rendavia.mticket.model.favorites.ProductFilter;
import de.rendavia.mticket.model.favorites.ProductInfo;
import de.rendavia.mticket.model.favorites.RelationQuery;
import de.rendavia.mticket.model.productdetail.ProductResult;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.request.Request;
import de.rendavia.mticket.model.ticket.request.SimpleRequest;
import de.rendavia.mticket.rebuycart.TicketMetaTable;
import de.rendavia.mticket.request.booking.BookingRequest;
import de.rendavia.mticket.request.relation.RelationQueryRequest;
import de.tickeos.mobile.android.R;

/**
 * One product of the shop: its name, description and price, and the purchase. The product is
 * named by a favourite, a cart product, a ticket's next action, a product identifier or a
 * product handed in by the host app (by id or by relation). Buying books the product with the
 * shop; the payment (billing) is a stand-in that answers "not paid", so no ticket is bought.
 */
public class ProductFragment extends TickeosFragment implements LoadTicketTask.OnTicketLoadedListener {

    public static final String ARG_PRODUCT_ID = "de.rendavia.mticket.product.PRODUCT_ID";
    public static final String ARG_FAVORITE_ID = "de.rendavia.mticket.product.FAVORITE_ID";
    public static final String ARG_CART_PRODUCT = "de.rendavia.mticket.product.CART_PRODUCT";
    public static final String ARG_REBUY_REQUEST = TickeosIntentBuilder.KEY_REBUY_REQUEST;
    public static final String ARG_PRODUCT_IDENTIFIER = "product_identifier";

    /**
     * The product to load and book, set by the constructor or in readArguments; once it is
     * non-null, onViewCreated loads it directly instead of querying a relation.
     */
    public Identifier identifier;
    /**
     * Booking data to start from; while it is non-null, createCartProduct returns this same
     * object, and a successful booking replaces it with the product the server returns.
     */
    public CartProduct cartProduct;
    /**
     * Set by setRequest or from the rebuy argument; its cart product, when present, overrides any
     * cartProduct already set.
     */
    public SimpleRequest request;
    /**
     * The last loaded product, or null until loading finishes or when nothing is found; it
     * supplies the favourite's default name and the data for a new cart product.
     */
    public ProductInfo productInfo;
    /**
     * Read in onCreateView for the button label and click action, so it must be set before the
     * view is created.
     */
    public boolean favoriteMode;

    public TextView nameView;
    public TextView descriptionView;
    public TextView priceView;
    public Button buyButton;
    public ProgressBar progress;
    public LoadTicketTask loadTask;
    /**
     * Whichever server request is in flight (relation query or booking), kept so that
     * onDestroyView can cancel it.
     */
    public de.rendavia.mticket.request.Request<?> running;

    public ProductFragment() {
    }

    /**
     * readArguments may still replace these values: a rebuy request's cart product overrides
     * cartProduct, and a favourite found by id overrides identifier.
     */
    public ProductFragment(Identifier identifier, CartProduct cartProduct) {
        this.identifier = identifier;
        this.cartProduct = cartProduct;
    }

    /** The screen offers to save the product as a favourite instead of buying it. */
    public void enableFavoriteMode() {
        favoriteMode = true;
    }

    /** The ticket's next action whose product is bought again. */
    public void setRequest(SimpleRequest request) {
        this.request = request;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        final ScrollView scrollView = new ScrollView(context);
        // Shown over the screen it is added to (the dashboard), it has the window's background.
        final TypedArray window = context.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        scrollView.setBackground(window.getDrawable(0));
        window.recycle();
        final LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels; for example, a density of 2.0 gives 32 px on each side.
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        progress = new ProgressBar(context);
        content.addView(progress);
        nameView = new TextView(context);
        nameView.setTextSize(20);
        content.addView(nameView);
        descriptionView = new TextView(context);
        content.addView(descriptionView);
        priceView = new TextView(context);
        priceView.setTextSize(18);
        content.addView(priceView);
        // Subclass views sit between the price and the button; ExternalProductFragment adds its
        // form here, so the form already exists when its readArguments binds it.
        addProductViews(content);
        buyButton = new Button(context);
        buyButton.setText(favoriteMode ? R.string.tickeos_btn_save_as_fav : R.string.button_buy_start);
        // Stays disabled until onTicketLoaded decides whether the product can be bought or saved.
        buyButton.setEnabled(false);
        buyButton.setOnClickListener(v -> {
            // Favourite mode skips checkInput, so a favourite can be saved without the subclass's
            // input passing its checks.
            if (favoriteMode) {
                saveFavorite();
            } else if (checkInput()) {
                book();
            }
        });
        content.addView(buyButton);
        scrollView.addView(content);
        return scrollView;
    }

    /** Room for more views of the product, placed before the buy button. */
    protected void addProductViews(LinearLayout content) {
    }

    /** Whether what those views ask for is entered well enough to book; they show what is not. */
    protected boolean checkInput() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.headline_product));
        // Must run before the identifier test below, because it resolves identifier from every
        // source; the view already exists, so subclasses can bind their views here.
        readArguments();
        if (identifier != null) {
            loadProduct();
        } else if (getRelation() != null) {
            queryRelation(getRelation());
        } else {
            // No source names a product, so the screen goes straight to the not-found state.
            onTicketLoaded(null);
        }
    }

    /** The relation whose product the shop is asked for when no product is named; null if none. */
    protected ProductFilter getRelation() {
        // Default relation from the host app; subclasses override this to supply their own.
        return getArguments() != null ? (ProductFilter) getArguments().getParcelable(TickeosLibrary.DATA_RELATION_PRODUCT) : null;
    }

    /** Finds the product and the cart product to start from in the screen's arguments. */
    protected void readArguments() {
        // A missing bundle is replaced by an empty one, so each lookup below returns null or false
        // without its own null check.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The argument is used only when setRequest has not already supplied a request.
        if (request == null && args.getParcelable(ARG_REBUY_REQUEST) instanceof SimpleRequest) {
            request = args.getParcelable(ARG_REBUY_REQUEST);
        }
        if (request != null && request.getCartProduct() != null) {
            cartProduct = request.getCartProduct();
        }
        if (cartProduct == null && args.getParcelable(ARG_CART_PRODUCT) != null) {
            cartProduct = args.getParcelable(ARG_CART_PRODUCT);
        }
        // A favourite found by id replaces any identifier set so far, but it supplies cart data
        // only when none came from the request or the arguments.
        if (args.containsKey(ARG_FAVORITE_ID)) {
            final BaseFavorite favorite = new FavoriteDao(DatabaseProvider.getInstance(requireContext()))
                    .getById(args.getLong(ARG_FAVORITE_ID));
            if (favorite != null) {
                identifier = favorite.getProductIdentifier();
                if (cartProduct == null) {
                    cartProduct = favorite.getProductParameters();
                }
            }
        }
        // The remaining sources are tried in order (cart product, identifier string, library
        // product, simple product), and the first non-null one wins; for example, "42" under
        // ARG_PRODUCT_IDENTIFIER beats a library product id "7".
        if (identifier == null && cartProduct != null) {
            identifier = cartProduct.getProductIdentifier();
        }
        if (identifier == null && args.getString(ARG_PRODUCT_IDENTIFIER) != null) {
            identifier = new Identifier(args.getString(ARG_PRODUCT_IDENTIFIER), "tickeos");
        }
        final TickeosLibraryProduct libraryProduct = args.getParcelable(TickeosLibrary.DATA_PRODUCT);
        if (identifier == null && libraryProduct != null && libraryProduct.getProductId() != null) {
            identifier = new Identifier(libraryProduct.getProductId(), "tickeos");
        }
        final TickeosLibrarySimpleProduct simpleProduct = args.getParcelable(TickeosLibrary.DATA_SIMLPE_PRODUCT);
        if (identifier == null && simpleProduct != null && simpleProduct.getIdentifier() != null) {
            identifier = new Identifier(simpleProduct.getIdentifier(), "tickeos");
        }
    }

    protected void loadProduct() {
        progress.setVisibility(View.VISIBLE);
        // This fragment is the task's listener, so the result comes back through onTicketLoaded.
        loadTask = new LoadTicketTask(this, requireContext(), identifier);
        loadTask.execute();
    }

    /** Asks the shop which product fits the host app's relation, then loads that product. */
    private void queryRelation(ProductFilter relation) {
        final RelationQuery query = new RelationQuery();
        query.setFilter(relation);
        // On failure only showError runs; onTicketLoaded is not called then.
        running = new de.rendavia.mticket.request.Request<ProductData>(this::showError) {
            @Override
            public void onSuccess(ProductData data) {
                // If the view is already gone, the else branch's onTicketLoaded returns at once,
                // so nothing is shown.
                if (data != null && data.getProductId() != null && nameView != null) {
                    // The returned id is wrapped with the same fixed source that readArguments
                    // uses for ids handed in by the host app.
                    identifier = new Identifier(data.getProductId(), "tickeos");
                    loadProduct();
                } else {
                    onTicketLoaded(null);
                }
            }
        }.execute(new RelationQueryRequest(requireContext(), query));
    }

    @Override
    public void onTicketLoaded(ProductInfo ticket) {
        // The load can finish after onDestroyView has nulled the views; such a result is ignored.
        if (nameView == null) {
            return;
        }
        progress.setVisibility(View.GONE);
        productInfo = ticket;
        // When no product is found, the button stays disabled in favourite mode too.
        if (ticket == null) {
            nameView.setText(R.string.tickeos_product_not_found);
            buyButton.setEnabled(false);
            return;
        }
        nameView.setText(ticket.getName());
        descriptionView.setText(ticket.getDescription());
        descriptionView.setVisibility(TextUtils.isEmpty(ticket.getDescription()) ? View.GONE : View.VISIBLE);
        // The price is formatted only when present; otherwise null text clears the view.
        priceView.setText(ticket.getPrice() != null ? PriceFormatter.format(ticket.getPrice(), ticket.getCurrency()) : null);
        // Favourite mode enables the button for any found product, while buying needs both flags;
        // for example, sellable true and bookable false leaves it disabled.
        buyButton.setEnabled(favoriteMode || (ticket.isSellable() && ticket.isBookable()));
    }

    /** Asks for the favourite's name and stores the product with its cart data under it. */
    private void saveFavorite() {
        // Chosen once before the dialog opens, and reused if the name-exists dialog asks again.
        final Request favoriteRequest = requestToKeep();
        final String name = productInfo != null ? productInfo.getName() : "";
        FavoriteDialogs.createSaveFavoriteDialog(new FavoriteSaveCallback() {
            @Override
            public void onCancelled() {
            }

            @Override
            public void onResult(Integer result) {
                // The dialog can answer after the fragment is detached; that result is dropped.
                if (getContext() == null) {
                    return;
                }
                // Three outcomes: saved shows a confirmation, a duplicate name offers renaming
                // with the same request and identifier, and anything else shows a name error.
                if (result == FavoriteDialogs.FavoriteSaveTask.RESULT_SAVED) {
                    FavoriteDialogs.createFavoriteSavedDialog(getContext(), name).show();
                } else if (result == FavoriteDialogs.FavoriteSaveTask.RESULT_DUPLICATE) {
                    FavoriteDialogs.createNameExistsDialog(this, getContext(), name, favoriteRequest, identifier, null).show();
                } else {
                    FavoriteDialogs.createNameErrorDialog(getContext()).show();
                }
            }
        }, requireContext(), name, favoriteRequest, identifier, null).show();
    }

    /**
     * What a favourite keeps: the customer's tickets' create-favourite action for this product where it carries the
     * product's form (layout blocks), so that the favourite opens with it; else the product with its cart data.
     */
    private Request requestToKeep() {
        // The first ticket meta whose favourite action supports layouts, has a cart product and
        // names this same identifier wins.
        for (BaseTicketMeta meta : new TicketMetaTable(DatabaseProvider.getInstance(requireContext())).getAll()) {
            final Request action = meta.getFavoriteNextAction();
            if (action != null && action.isLayoutSupported() && action.getCartProduct() != null
                    && action.getCartProduct().getProductIdentifier().equals(identifier)) {
                return action;
            }
        }
        // Without a matching ticket action, the favourite keeps a plain request around the cart
        // product this screen would book.
        final SimpleRequest request = new SimpleRequest();
        request.setCartProduct(createCartProduct());
        return request;
    }

    /** The product to book: the one given, or a new one of this product. */
    protected CartProduct createCartProduct() {
        // The same object comes back on every call, so a subclass that sets fields on the result
        // (as ExternalProductFragment does) changes cartProduct itself.
        if (cartProduct != null) {
            return cartProduct;
        }
        final CartProduct product = new CartProduct();
        product.setIdentifier(identifier);
        try {
            // A numeric identifier value also becomes product_id; for example, "42" gives 42,
            // while a non-numeric value leaves product_id unset.
            product.product_id = Integer.parseInt(identifier.getValue());
        } catch (NumberFormatException e) {
            // products of other sources have no numeric id; the identifier names them
        }
        product.updateFromProductInfo(requireContext(), productInfo);
        return product;
    }

    private void book() {
        // Disabled so a second tap cannot start another booking; onFinished enables it again.
        buyButton.setEnabled(false);
        progress.setVisibility(View.VISIBLE);
        running = new de.rendavia.mticket.request.Request<ProductResult>(this::showError) {
            @Override
            public void onSuccess(ProductResult result) {
                if (getContext() == null) {
                    return;
                }
                // Validation errors are joined one per line, so errors "A" and "B" show as "A\nB";
                // pay is then not reached.
                if (result != null && result.errors != null && !result.errors.isEmpty()) {
                    final StringBuilder message = new StringBuilder();
                    for (ValidationError error : result.errors) {
                        if (message.length() > 0) {
                            message.append('\n');
                        }
                        message.append(error.getErrorMessage());
                    }
                    DialogFactory.createErrorDialog(getContext(), message).show();
                    return;
                }
                // The server's version replaces the local cart product, so a later booking or
                // createCartProduct call uses it.
                if (result != null && result.getProduct() != null) {
                    cartProduct = result.getProduct();
                }
                pay();
            }

            @Override
            public void onFinished() {
                // progress is null once the view is destroyed, so the spinner and button are
                // touched only while they still exist.
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                    buyButton.setEnabled(true);
                }
            }
        }.execute(new BookingRequest(requireContext(), createCartProduct()));
    }

    /** The billing stand-in: the payment is never made, so the purchase ends unpaid. */
    private void pay() {
        DialogFactory.createErrorDialog(requireContext(), R.string.tickeos_payment_not_completed).show();
    }

    private void showError(de.rendavia.mticket.request.HttpResponseStatus status) {
        // Errors that arrive after the fragment is detached are dropped instead of shown.
        if (getContext() != null) {
            DialogFactory.createErrorDialog(getContext(), status).show();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels pending work first; the views are then nulled so that any callback that still
        // arrives sees null and returns.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (running != null) {
            running.cancel();
            running = null;
        }
        nameView = null;
        descriptionView = null;
        priceView = null;
        buyButton = null;
        progress = null;
        super.onDestroyView();
    }
}
