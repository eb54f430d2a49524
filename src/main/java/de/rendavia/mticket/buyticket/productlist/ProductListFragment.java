/*
 * Shows one level of the shop's product catalogue as a scrolling list and opens deeper levels as
 * new instances of itself. onViewCreated picks the load: a CategoryLoadTask for the category
 * passed in the arguments, or a CategoriesLoadTask when no category is passed. Each load is given
 * this fragment as its ProductListCallback. The fragment shows the spinner on onLoadStarted and
 * fills the adapter on onProductsLoaded. Tapping a category pushes another ProductListFragment
 * carrying that category. Tapping a product hands it to ProductClickHandler. onDestroyView cancels
 * the running load and drops the views, so late callbacks find null and return.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TickeosFragment;
import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.buyticket.product.ProductClickHandler;
import de.rendavia.mticket.common.TimeUtils;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.favorites.category.Category;
import de.rendavia.mticket.model.favorites.list.CategoryFilter;
import de.rendavia.mticket.model.favorites.list.ProductListItem;
import de.rendavia.mticket.model.favorites.list.ProductSummary;
import de.rendavia.mticket.storage.product.OptionLabelResolver;
import de.tickeos.mobile.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The shop's products by category: the first level of the stored categories tree, or the
 * sub-categories and products of the category given under {@link TickeosLibrary#DATA_PRODUCT_CATEGORY}.
 * A category opens its own list over this one, a product opens its screen.
 */
public class ProductListFragment extends TickeosFragment implements ProductListCallback, ProductSelectionListener,
        CategoryClickListener {

    /**
     * These views are set in onCreateView and set back to null in onDestroyView. Callbacks that
     * arrive between those points must check for null before using them.
     */
    public RecyclerView recyclerView;
    public ProgressBar progress;
    public TextView emptyView;
    public ProductListAdapter adapter;
    /**
     * The load that is running, kept only so that onDestroyView can cancel it.
     */
    public AsyncTask<?, ?, ?> loadTask;

    /**
     * The layout is built in code as a FrameLayout that stacks the list, the empty text and a
     * centred spinner. The empty text and the spinner stay hidden until a load reports back.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        final FrameLayout root = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ProductListAdapter(this, this);
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView);
        emptyView = new TextView(context);
        emptyView.setText(R.string.tickeos_product_list_empty);
        // Converts 16 dp to pixels and truncates the result; at density 2.0 this gives 32 px, and
        // at density 1.5 it gives 24 px.
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        emptyView.setPadding(padding, padding, padding, padding);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        progress = new ProgressBar(context);
        progress.setVisibility(View.GONE);
        root.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same category argument later decides the title in onResume.
        final Category category = getArguments() != null
                ? (Category) getArguments().getSerializable(TickeosLibrary.DATA_PRODUCT_CATEGORY) : null;
        if (category != null) {
            loadTask = new CategoryLoadTask(this, requireContext(), category).execute();
        } else {
            loadTask = new CategoriesLoadTask(this, requireContext()).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final Category category = getArguments() != null
                ? (Category) getArguments().getSerializable(TickeosLibrary.DATA_PRODUCT_CATEGORY) : null;
        // Uses the category's name as the title, or the products tab name at the top level or when
        // the category has no name.
        setTitle(category != null && category.getName() != null ? category.getName() : getString(R.string.tab_name_products));
    }

    @Override
    public void onLoadStarted() {
        // Runs from the task's onPreExecute, possibly after the view is already gone.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProductsLoaded(List<ProductListItem> productList) {
        // A null adapter means the view was destroyed; progress and emptyView are cleared at the
        // same time, so this single check also covers them.
        if (adapter == null) {
            return;
        }
        progress.setVisibility(View.GONE);
        // The adapter gets its own copy, not the list the task returned.
        adapter.setItems(new ArrayList<>(productList));
        // An empty result shows the "empty" text over the blank list.
        emptyView.setVisibility(productList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onProductSelected(ProductSummary productSummary) {
        // A summary without product info, or a host that is not a TickeosActivity, makes the tap
        // do nothing.
        if (productSummary.getProductInfo() != null && getActivity() instanceof TickeosActivity) {
            ProductClickHandler.onProductSummaryClicked(productSummary, (TickeosActivity) getActivity(), "");
        }
    }

    @Override
    public void onCategoryClicked(Category category, boolean productSelected) {
        if (category == null) {
            return;
        }
        final Bundle arguments = new Bundle();
        arguments.putSerializable(TickeosLibrary.DATA_PRODUCT_CATEGORY, category);
        // The new fragment reads this argument in onViewCreated and so loads the sub-categories
        // and products of the tapped category.
        getEosFragmentManager().showFragment(new ProductListFragment(), arguments, "ProductListFragment");
    }

    @Override
    public void onDestroyView() {
        // Cancelling before the views are cleared makes the task's isCancelled check in
        // onPostExecute skip the callback.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        recyclerView = null;
        adapter = null;
        progress = null;
        emptyView = null;
        super.onDestroyView();
    }

    /** Loads the rows of one category, with the products that can be bought now. */
    static final class CategoryLoadTask extends AsyncTask<Void, Void, List<ProductListItem>> {

        private final ProductListCallback listener;
        /**
         * Keeps only the application context, weakly, so a long load does not hold the Activity.
         */
        private final WeakReference<Context> contextRef;
        private final Category category;

        CategoryLoadTask(ProductListCallback listener, Context context, Category category) {
            this.listener = listener;
            this.contextRef = new WeakReference<>(context.getApplicationContext());
            this.category = category;
        }

        @Override
        protected void onPreExecute() {
            listener.onLoadStarted();
        }

        @Override
        protected List<ProductListItem> doInBackground(Void... voids) {
            // If the context has been collected or the task cancelled, the result is an empty
            // list, which the fragment shows as the empty state.
            final Context context = contextRef.get();
            if (context == null || isCancelled()) {
                return new ArrayList<>();
            }
            final List<ProductListItem> items = CategoryFilter.itemsOf(category);
            final OptionLabelResolver resolver = new OptionLabelResolver(DatabaseProvider.getInstance(context));
            // Resolves the option labels for every identifier in the rows in one pass against the
            // database, then writes them back into the rows.
            CategoryFilter.applyLabels(items, resolver.resolveAll(CategoryFilter.collectIdentifiers(items)));
            // Keeps only what is available at the library's clock time, which is device time
            // corrected by the server offset.
            return CategoryFilter.filterAvailable(items, TimeUtils.getCurrentTimeMillis());
        }

        @Override
        protected void onPostExecute(List<ProductListItem> items) {
            // Skipped after cancel(true), so a destroyed fragment never receives the result.
            if (!isCancelled()) {
                listener.onProductsLoaded(items);
            }
        }
    }
}
