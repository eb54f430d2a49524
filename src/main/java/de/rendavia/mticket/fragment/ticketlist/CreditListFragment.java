/*
 * Shows the credits tab, where a chain of callbacks rebuilds the data. loadCredits runs
 * LoadOwnedCreditsTask only while resumed; updateOwnedCredits clears all lists and, for
 * credentialed sessions, starts LoadCreditsTask; onCreditsLoaded appends credits and starts
 * LoadTicketsByListTask for their identifiers; onTicketsLoaded appends the product infos and
 * refreshes the list. The credit, product and owned-credit lists are the same instances the
 * adapter holds, so they are only cleared and refilled, never reassigned. A tap opens a
 * ProductFragment for a purchasable credit, or else launches the journey planner or shows a
 * message.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.rendavia.mticket.TickeosFragment;
import de.rendavia.mticket.TickeosLibraryLoginEventListener;
import de.rendavia.mticket.TickeosLibraryTicketSyncEventListener2;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.load.CreditsCallback;
import de.rendavia.mticket.buyticket.load.LoadCreditsTask;
import de.rendavia.mticket.buyticket.load.LoadTicketsByListTask;
import de.rendavia.mticket.buyticket.load.TicketsCallback;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.helper.InputUtils;
import de.rendavia.mticket.library.TickeosLibraryInternal;
import de.rendavia.mticket.model.credit.Attribution;
import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.favorites.ProductInfo;
import de.rendavia.mticket.model.favorites.ownedcredits.CategoryFilter;
import de.rendavia.mticket.model.favorites.ownedcredits.LoadOwnedCreditsTask;
import de.rendavia.mticket.model.favorites.ownedcredits.OwnedCredit;
import de.rendavia.mticket.model.favorites.ownedcredits.OwnedCreditsCallback;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.session.MobileShopSession;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

public final class CreditListFragment extends TicketListBaseFragment implements AdapterView.OnItemClickListener,
    SwipeRefreshLayout.OnRefreshListener,
    TickeosLibraryLoginEventListener, TickeosLibraryTicketSyncEventListener2, CreditsCallback, TicketsCallback,
    OwnedCreditsCallback {

    /**
     * The adapter and onItemClick pair each credit with the ticketInfos entry at the same index.
     */
    public ArrayList<Attribution> credits = new ArrayList<>();
    public CreditListAdapter adapter;
    /**
     * Holds the LoadTicketsByListTask started in onCreditsLoaded, which is cancelled before a
     * replacement is started.
     */
    public AsyncTask<?, ?, ?> creditLoadTask;
    /**
     * Holds the LoadCreditsTask started in updateOwnedCredits.
     */
    public AsyncTask<?, ?, ?> purchaseCheckTask;
    public SwipeRefreshLayout swipeRefresh;

    public ArrayList<ProductInfo> ticketInfos = new ArrayList<>();
    /**
     * Filled in place by updateOwnedCredits so the adapter, which holds this instance, sees the
     * new data.
     */
    public List<OwnedCredit> ownedCredits = new ArrayList<>();

    public CreditListFragment() {
    }

    public CreditListFragment(TicketListTabId tabId) {
        super(tabId);
    }

    /**
     * Message and hint are joined with no separator, so any spacing must come from the string
     * resources.
     */
    @Override
    public CharSequence getEmptyMessage() {
        CharSequence message = getText(R.string.ticketlist_empty_credit);
        CharSequence hint = getText(R.string.ticketlist_empty_hint_credit);

        SpannableStringBuilder messageBuilder = new SpannableStringBuilder();
        messageBuilder.append(message);
        messageBuilder.append(hint);

        return messageBuilder;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ListView listView = (ListView) view.findViewById(R.id.tickeos_ticketlist_listview);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.tickeos_swipe_to_refresh_ticketlist_layout);
        swipeRefresh.setColorSchemeColors(InputUtils.resolveColor(getContext(), R.attr.tickeos_primary_color));
        swipeRefresh.setOnRefreshListener(this);

        // The fragment's own list instances are handed over, which is why the callbacks below
        // mutate them in place.
        adapter = new CreditListAdapter(getActivity(), R.layout.tickeos_row_credit, credits, ticketInfos, ownedCredits);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Paired with the removals in onDetach, so login and sync events arrive only while
        // attached.
        TickeosLibraryInternal.addLoginListener(this);
        TickeosLibraryInternal.addTicketSyncListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onTicketsLoaded(List<ProductInfo> ticketsLoaded) {
        // Entries are appended; updateOwnedCredits clears the list before each new load. Without a
        // view the data is kept, and a recreated view's adapter shows it.
        ticketInfos.addAll(ticketsLoaded);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            refreshFooter();
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Callback for {@link LoadOwnedCreditsTask}.
     *
     * @param ownedCredits new OwnCredits
     */
    @Override
    public void updateOwnedCredits(@NonNull List<OwnedCredit> ownedCredits) {
        // Everything derived from the previous load is cleared here before credits are fetched
        // again.
        this.ownedCredits.clear();
        this.ownedCredits.addAll(ownedCredits);
        credits.clear();
        ticketInfos.clear();
        // Stops a pending product lookup that was started for the now-cleared credit list.
        if (creditLoadTask != null) {
            creditLoadTask.cancel(true);
        }
        final Context context = getContext();
        // Without credentials no credits are requested, so the lists stay empty and the empty
        // message is shown.
        if (MobileShopSession.usesCredentials(context)) {
            if (purchaseCheckTask != null) {
                purchaseCheckTask.cancel(true);
            }

            if (context != null) {
                purchaseCheckTask = new LoadCreditsTask(this, context).execute();
            }
        }
        // Notifying after the clear makes the list show empty until the new results arrive.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            refreshFooter();
        }
    }

    @Override
    public void onCreditsLoaded(List<Attribution> loadedCredits) {
        credits.addAll(loadedCredits);
        // Identifiers are collected in credit order from the whole credit list after the append.
        ArrayList<Identifier> identifiers = new ArrayList<>();
        for (Attribution credit : credits) {
            identifiers.add(credit.getIdentifier());
        }

        if (creditLoadTask != null) {
            creditLoadTask.cancel(true);
        }
        Context context = getContext();
        if (context != null) {
            creditLoadTask = new LoadTicketsByListTask(this, context, identifiers).execute();
        }
    }

    @Override public void onDestroyView() {
        // With the adapter null, callbacks that arrive after the view is gone skip the UI updates
        // through their null checks.
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        TickeosLibraryInternal.removeLoginListener(this);
        TickeosLibraryInternal.removeTicketSyncListener(this);

        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Attribution credit = adapter.getItem(position);
        // Same index pairing as the adapter, so the tap checks the same product the row's warning
        // was based on.
        ProductInfo ticketInfo = ticketInfos.size() > position ? this.ticketInfos.get(position) : null;

        // Only a product whose category matches an owned credit opens the product screen, tagged
        // with origin "credit".
        if (ticketInfo != null && CategoryFilter.matches(ownedCredits, ticketInfo.getCategoryId())) {
            TickeosFragment fragment = new ProductFragment(credit.getIdentifier(), null);
            fragment.initArguments().putString("origin", "credit");
            ((TicketListPagerFragment) getParentFragment()).startFragment(fragment, null);
        } else {
            int messageResId;
            if (ticketInfo != null && ticketInfo.isTimetableOnly()) {
                messageResId = R.string.tickeos_credit_notpurchasable_timetable_msg;
            } else {
                messageResId = R.string.tickeos_credit_notpurchasable_msg;
            }
            // For a timetable-only product, when a journey planner intent is configured, it is
            // launched and -1 suppresses the dialog. For example, with a timetable-only product
            // and a planner intent set, no dialog appears; without the intent, the timetable
            // message is shown instead.
            if (ticketInfo != null && ticketInfo.isTimetableOnly()
                    && TickeosLibraryInternal.getJourneyPlannerIntent() != null) {
                startIntent(TickeosLibraryInternal.getJourneyPlannerIntent());
                messageResId = -1;
            }

            if (messageResId != -1) {
                new AlertDialog.Builder(getContext()).setMessage(messageResId)
                        .setNeutralButton(R.string.dialog_set, null)
                        .show();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The parent may be absent, so refresh is only forwarded to an existing pager.
        if ((TicketListPagerFragment) getParentFragment() != null) {
            ((TicketListPagerFragment) getParentFragment()).refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        loadCredits();
    }

    /**
     * Copies the given intent, adds the current backend key as an extra, and returns false for
     * null input or when no activity can handle it, logging the stack trace in that case.
     */
    private boolean startIntent(Intent externalIntent) {
        if (externalIntent == null) {
            return false;
        }

        Intent intent = new Intent(externalIntent);
        intent.putExtra("de.rendavia.mticket.TickeosLibrary.BACKEND", BackendManager.getInstance().getBackendKey());
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            LogCat.stackTrace("CreditListFragment", exception);
            return false;
        }

        return true;
    }

    /**
     * Ticket meta download events do not affect this tab.
     */
    @Override
    public void onTicketMetaDownloadFailed(HttpResponseStatus httpResponseStatus,
        List<String> ticketIds) {
    }

    @Override
    public void onTicketMetaDownloadFinished(List<String> ticketIds) {
    }

    @Override
    public void onTicketMetaDownloadStarted(int numberOfScheduledDownloads) {
    }

    @Override
    public void onTicketMetaDownloadStopped() {
    }

    /**
     * Sync results only change the "last updated" footer text.
     */
    @Override
    public void onTicketSyncFailed(HttpResponseStatus status) {
        refreshFooter();
    }

    @Override
    public void onTicketSyncFinished(boolean continueSync) {
        refreshFooter();
    }

    @Override
    public void onUserLoggedIn() {
        loadCredits();
    }

    @Override
    public void onUserLoggedOut() {
        loadCredits();
    }

    @Override
    public void reload() {
        loadCredits();
    }

    @Override
    public long getItemLimit() {
        return -1;
    }

    /**
     * Calls made while not resumed are dropped; onResume calls this again, so login changes made
     * in the background are still picked up.
     */
    private void loadCredits() {
        if (isResumed()) {
            new LoadOwnedCreditsTask(this, getContext()).execute();
        }
    }
}
