/*
 * Shows a mixed list of categories and products in a RecyclerView. getItemViewType maps each item
 * to a type code, and onCreateViewHolder turns that code into a holder. onBindViewHolder delegates
 * to the holder's bind method, plays a slide-in animation, and toggles the row divider. Each
 * holder's click handler calls back into the adapter, which acts as the ItemClickListener. A
 * category click goes to the CategoryClickListener. A product click first calls that listener with
 * null and then the ProductSelectionListener. The slideFromLeft flag is shared state that sets the
 * animation direction; any click resets it to false.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.PriceFormatter;
import de.rendavia.mticket.model.favorites.ProductInfo;
import de.rendavia.mticket.model.favorites.list.CategoryItem;
import de.rendavia.mticket.model.favorites.list.ProductListItem;
import de.rendavia.mticket.model.favorites.list.ProductSummary;
import de.rendavia.mticket.model.favorites.category.Category;
import de.tickeos.mobile.android.R;

import java.util.Collections;
import java.util.List;

/**
 * Adapts the product list generated from the product model objects into the correct
 * view components.
 */
public final class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemClickListener {

    /**
     * Receives the ProductSummary of a clicked product row.
     */
    public final ProductSelectionListener selectionListener;
    /**
     * Stays null until setItems or clearItems runs; getItemCount treats null as an empty list.
     */
    public List<ProductListItem> items;
    /**
     * Gets category clicks, plus a null-category call with true before each product selection.
     */
    public CategoryClickListener categoryFilter;

    /**
     * Only affects rows bound after the call; onItemClicked sets it back to false.
     */
    public void setSlideFromLeft(boolean slideFromLeft) {
        this.slideFromLeft = slideFromLeft;
    }

    public boolean slideFromLeft = false;


    public ProductListAdapter(ProductSelectionListener selectionListener, CategoryClickListener categoryFilter) {
        this.selectionListener = selectionListener;
        this.categoryFilter = categoryFilter;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * @return The type of this view
     */
    @Override
    public int getItemViewType(int position) {
        // The codes must match onCreateViewHolder: 1 is a category row, 0 is a product row, and
        // anything else gets the empty layout.
        ProductListItem item = items.get(position);
        if (item instanceof CategoryItem) {
            return 1;
        }
        else if (item instanceof ProductSummary) {
            return 0;
        }
        else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        ProductListItem item = items.get(position);

        // All three holders below implement ViewHolderBinder, so every row gets its content and
        // click handler here.
        if (viewHolder instanceof ViewHolderBinder) {
            ((ViewHolderBinder) viewHolder).bind(this, item);
        }

        View view = viewHolder.itemView;
        // The animation restarts on every bind, including rebinds of recycled rows while
        // scrolling.
        if (slideFromLeft) {
            view.startAnimation( AnimationUtils.loadAnimation(view.getContext(), R.anim.list_element_slide_in_left) );
        } else {
            view.startAnimation( AnimationUtils.loadAnimation(view.getContext(), R.anim.list_element_slide_in_right) );
        }

        // Hide the divider of the last row.
        if (getItemCount() - 1 == position && viewHolder.itemView.findViewById(R.id.tickeos_divider) != null) {
            viewHolder.itemView.findViewById(R.id.tickeos_divider).setVisibility(View.INVISIBLE);
        }
        else if (viewHolder.itemView.findViewById(R.id.tickeos_divider) != null) {
            // Recycled views can come back with the divider hidden from a time they were the last
            // row. For example, in a list of three the row at position 2 hides it, so every other
            // position must show it again.
            viewHolder.itemView.findViewById(R.id.tickeos_divider).setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewTypeId) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewTypeId == 0) {
            // The product row layout is looked up by name at runtime through the package's
            // resources, not through an R constant.
            final int layoutId = parent.getResources().getIdentifier(
                    "fragment_productlist_row",
                    "layout",
                    parent.getContext().getPackageName());

            final View view = inflater.inflate(layoutId, parent, false);
            return new ProductViewHolder(view);
        }
        else if (viewTypeId == 1) {
            // Category rows use the button-style category layout.
            final View newEmptyLayout = inflater.inflate(R.layout.fragment_productlist_category_row_button, parent, false);
            return new CategoryViewHolder(newEmptyLayout);
        }
        else {
            // Unknown item types get the empty layout with a no-op binder.
            final View newEmptyLayout = inflater.inflate(R.layout.empty_layout, parent, false);
            return new EmptyViewHolder(newEmptyLayout);
        }
    }

    /**
     * Stores the caller's list itself rather than a copy, so clearItems later empties that same
     * list.
     */
    public void setItems(@NonNull List<ProductListItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * An existing list is emptied in place. A null list is replaced with an empty one, so
     * getItemCount and later calls see zero items either way.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
        } else {
            items = Collections.emptyList();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Interface to call itemClick from a viewHolder
     */
    public interface ViewHolderBinder {
        void bind(ItemClickListener onItemClickListener, ProductListItem item);
    }

    @Override
    public void onItemClicked(ProductListItem item) {
        // After any click, the next bound rows slide in from the right.
        slideFromLeft = false;
        if (item instanceof CategoryItem) {
            CategoryItem categoryItem = (CategoryItem) item;
            categoryFilter.onCategoryClicked(categoryItem.getCategory(), false);
        } else if (item instanceof ProductSummary) {
            ProductSummary product = (ProductSummary) item;
            // The null category with true goes out before the product selection, so the category
            // listener sees it first.
            categoryFilter.onCategoryClicked(null, true);
            selectionListener.onProductSelected(product);
        }
    }


    //  -- Subclasses for different viewholders


    /**
     * Subclass to specify the viewType
     */
    public static final class CategoryViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder  {
        public TextView nameView;
        public TextView descriptionView;
        /**
         * Refers to the same view as the inherited itemView, set in the constructor.
         */
        public View itemView;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.tickeos_product_list_entry_name);
            descriptionView = itemView.findViewById(R.id.tickeos_category_discription_text);
        }

        @Override
        public void bind(ItemClickListener onItemClickListener, ProductListItem item) {
            // The cast holds because this holder is only created for type 1, which getItemViewType
            // returns only for CategoryItem.
            final Category category = ((CategoryItem) item).getCategory();

            nameView.setText(category.getName());
            // A null or empty description clears and hides the view.
            if (category.getDescription() != null && !category.getDescription().equals("")) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(category.getDescription());
            } else {
                descriptionView.setText("");
                descriptionView.setVisibility(View.GONE);
            }

            // Forward a click on the category to the listener
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks go back to the adapter's onItemClicked with the item bound in this
                    // call.
                    onItemClickListener.onItemClicked(item);
                }
            });
        }
    }


    /**
     * Subclass to specify the viewType
     */
    public static final class ProductViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder {
        public TextView nameView;
        public TextView descriptionView;
        public TextView priceView;
        public View itemView;

        public ProductViewHolder(@NonNull View convertView) {
            super(convertView);
            itemView = convertView;

            this.nameView = convertView.findViewById(R.id.tickeos_product_list_entry_name);
            this.descriptionView = convertView.findViewById(R.id.tickeos_product_list_entry_description);
            this.priceView = convertView.findViewById(R.id.tickeos_product_list_entry_price);
        }

        @Override
        public void bind(ItemClickListener onItemClickListener, ProductListItem item) {
            // The cast holds because this holder is only created for type 0, which is only
            // returned for ProductSummary.
            final ProductSummary product = (ProductSummary) item;
            // Empty defaults mean a product without ProductInfo shows a blank name and price and a
            // hidden description.
            String title = "";
            String description = "";
            String productPrice = "";

            if (product.getProductInfo() != null) {
                ProductInfo productInfo = product.getProductInfo();

                title = productInfo.getName();
                description = productInfo.getDescription();

                // The price shows only when the backend enables prices and both price and currency
                // are present. The formatted price fills the argument of the price string
                // resource.
                if (BackendManager.getInstance().showPrices() && productInfo.getPrice() != null && productInfo.getCurrency() != null) {
                    String price = PriceFormatter.format(productInfo.getPrice(), productInfo.getCurrency());
                    productPrice = itemView.getContext().getString(R.string.tickeos_product_price_starting, price);
                    priceView.setVisibility(View.VISIBLE);
                } else {
                    // Clears and hides the price so a recycled row does not show an earlier
                    // product's price.
                    priceView.setText("");
                    priceView.setVisibility(View.GONE);
                }
            }
            else {
                LogCat.e("ProductListRecyclerViewAdapter.ProductViewHolder", "There ain't no content without a matching product identifier. Compare product_identifier of categories part in ProductResponse and identifier of products part in ProductResponse.");
            }
            nameView.setText(title);
            // The description shows only if it has at least one printable, non-whitespace
            // character; otherwise the view is hidden.
            if (TextUtils.isGraphic(description)) {
                descriptionView.setText(description);
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                descriptionView.setVisibility(View.GONE);
            }
            // Set after the branches, so it is the empty string whenever the price was not built.
            priceView.setText(productPrice);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClicked(item);
                }
            });

        }
    }

    /**
     * Subclass to specify the viewType
     */
    public static final class EmptyViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder  {

        /**
         * Holder for items that are neither categories nor products.
         */
        public EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Binds nothing and sets no click handler, so these rows do nothing when tapped.
         */
        @Override
        public void bind(ItemClickListener onItemClickListener, ProductListItem item) {

        }
    }

}
