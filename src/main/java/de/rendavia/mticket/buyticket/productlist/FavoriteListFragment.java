/*
 * Lists the customer's saved favourites by name and opens the one tapped. The nested LoadTask
 * reads them from the database off the main thread on every onStart, and again whenever the
 * favourites-updated broadcast arrives while the fragment is started. showFavorites replaces the
 * favorites list and the adapter's names together, in the same order, so a row position indexes
 * the matching favourite. A tap first checks that the product still exists, then opens either an
 * ExternalProductFragment with the favourite's layout action or hands the product to
 * ProductClickHandler.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.mticket.DialogFactory;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TickeosFragment;
import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.ProductClickHandler;
import de.rendavia.mticket.dao.favorite.FavoriteDao;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.favorites.BaseFavorite;
import de.rendavia.mticket.model.favorites.ProductInfo;
import de.rendavia.mticket.model.ticket.request.LayoutRequest;
import de.rendavia.mticket.storage.product.OptionLabelResolver;
import de.tickeos.mobile.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The customer's saved favourite products; a tap opens the product with the saved data.
 */
public class FavoriteListFragment extends TickeosFragment implements AdapterView.OnItemClickListener {

    public ListView listView;
    public ArrayAdapter<String> adapter;
    /**
     * Parallel to the adapter's rows: same order and same size after each showFavorites.
     */
    public final List<BaseFavorite> favorites = new ArrayList<>();
    public LoadTask loadTask;

    /**
     * Registered only between onStart and onStop; changes made while stopped are picked up by the
     * reload in onStart.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        final ViewGroup root = new android.widget.FrameLayout(context);
        listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        root.addView(listView);
        final TextView empty = new TextView(context);
        empty.setText(R.string.tickeos_favorites_empty);
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        empty.setPadding(padding, padding, padding, padding);
        root.addView(empty);
        // The ListView shows this text whenever the adapter has no rows, including before the
        // first load finishes.
        listView.setEmptyView(empty);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(updateReceiver, new IntentFilter(FavoriteDao.ACTION_FAVORITES_UPDATED));
        load();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateReceiver);
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onStop();
    }

    /**
     * Cancelling the older task keeps a slower, earlier read from overwriting a newer result.
     */
    private void load() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadTask(this, requireContext());
        loadTask.execute();
    }

    private void showFavorites(List<BaseFavorite> loaded) {
        // A load that finishes after onDestroyView finds no adapter and is dropped.
        if (adapter == null) {
            return;
        }
        favorites.clear();
        favorites.addAll(loaded);
        adapter.clear();
        for (BaseFavorite favorite : loaded) {
            adapter.add(favorite.getFavoriteName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a TickeosActivity host can show the product, and positions outside the loaded list
        // are ignored.
        if (!(getActivity() instanceof TickeosActivity) || position >= favorites.size()) {
            return;
        }
        final TickeosActivity activity = (TickeosActivity) getActivity();
        final BaseFavorite favorite = favorites.get(position);
        // Looks the product up again by identifier; null means it can no longer be found, so an
        // error dialog is shown instead.
        final ProductInfo product = OptionLabelResolver.validateProduct(activity, favorite.getProductIdentifier());
        if (product == null) {
            DialogFactory.createErrorDialog(activity, R.string.tickeos_product_not_found).show();
            return;
        }
        // A favourite kept with the product's form opens with it, as a ticket's Buy again does.
        if (favorite.getTicketAction() != null && favorite.getTicketAction().isLayoutSupported()) {
            final ExternalProductFragment fragment = new ExternalProductFragment();
            fragment.setRequest((LayoutRequest) favorite.getTicketAction());
            activity.getEosFragmentManager().showFragment(fragment, "ExternalProductFragment");
            return;
        }
        // Any other favourite opens through ProductClickHandler with the favourite, no category
        // and an empty string.
        ProductClickHandler.onProductClicked(product, favorite, null, activity, "");
    }

    @Override
    public void onDestroyView() {
        listView = null;
        adapter = null;
        super.onDestroyView();
    }

    static final class LoadTask extends AsyncTask<Void, Void, List<BaseFavorite>> {

        /**
         * The weak reference lets the fragment be collected while the read runs, and the
         * application context keeps the task from holding the activity.
         */
        private final WeakReference<FavoriteListFragment> fragmentRef;
        private final Context context;

        LoadTask(FavoriteListFragment fragment, Context context) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.context = context.getApplicationContext();
        }

        @Override
        protected List<BaseFavorite> doInBackground(Void... voids) {
            return new FavoriteDao(DatabaseProvider.getInstance(context)).getAll();
        }

        @Override
        protected void onPostExecute(List<BaseFavorite> loaded) {
            final FavoriteListFragment fragment = fragmentRef.get();
            // A cancelled or orphaned task delivers nothing, so only the newest load from a live
            // fragment updates the list.
            if (!isCancelled() && fragment != null) {
                fragment.showFavorites(loaded);
            }
        }
    }
}
