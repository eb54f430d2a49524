/*
 * Shows one tab of bought tickets, either the valid or the expired ones, as a list. onCreate opens
 * the ticket meta table and onCreateView builds an adapter over the shared tickets list. onStart
 * registers the download, sync and login listeners and loads the list, and onStop unregisters
 * them. Download callbacks change the state of the matching ticket and redraw the list.
 * scheduleRefresh posts a delayed redraw for the moment the earliest ticket end is reached, and
 * swipe-to-refresh is passed up to the parent pager fragment.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.TickeosLibraryLoginEventListener;
import de.rendavia.mticket.TickeosLibraryTicketDownloadEventListener;
import de.rendavia.mticket.TickeosLibraryTicketSyncEventListener2;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.common.TimeUtils;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.fragment.receipt.ReceiptFragment;
import de.rendavia.mticket.helper.InputUtils;
import de.rendavia.mticket.library.TickeosLibraryInternal;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketDateUtils;
import de.rendavia.mticket.rebuycart.TicketMetaTable;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.shortcut.ShortcutHelper;
import de.rendavia.mticket.ticket.TicketNotifier;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * TicketListFragment
 * Fragment to show bought tickets
 */
public class TicketListFragment extends TicketListBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        TickeosLibraryLoginEventListener,
        TickeosLibraryTicketDownloadEventListener,
        TickeosLibraryTicketSyncEventListener2,
        FragmentNavigator {

    /**
     * Null before onCreateView and again after onDestroyView, so every redraw path checks it
     * first.
     */
    public TicketMetaAdapter adapter;

    /**
     * The adapter holds this same instance, so the list is cleared and refilled in place and never
     * reassigned.
     */
    public final List<BaseTicketMeta> tickets = new ArrayList<>();
    public SwipeRefreshLayout swipeRefreshLayout;
    public RelativeLayout progressBarLayout;
    public TextView progressText;
    public TicketMetaTable ticketRepository;

    public View rootView;

    /**
     * Redraws and then schedules itself again, so the list keeps redrawing at each next earliest
     * end time until the adapter is dropped.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                scheduleRefresh();
            }
        }
    };

    /**
     * Read only in onCreateView, so changing it later has no effect until the view is created
     * again.
     */
    public boolean visible = true;

    public TicketListFragment() {
    }

    public TicketListFragment(final TicketListTabId tabId) {
        super(tabId);
    }

    @Override
    public final void reload() {
        loadTickets();
    }

    @Override
    public final CharSequence getEmptyMessage() {

        // The title and the optional hint are joined, and then the first "%type" is replaced with
        // the plural tab name.
        CharSequence title = getText(R.string.ticketlist_empty);

        CharSequence type;
        final TicketListTabId tabId = getTabId();
        switch (tabId) {
            case VALID:
                type = getText(R.string.tab_name_current_plural);
                break;

            case EXPIRED:
                type = getText(R.string.tab_name_expired_plural);
                break;

            default:
                // Only the valid and expired tabs use this fragment; the pager adapter creates a
                // CreditListFragment for the credit tab.
                throw new IllegalStateException("tabId == " + tabId);
        }

        CharSequence info = "";
        if (!BackendManager.getActiveBackend().hasProductListFeature()) {
            info = getText(R.string.ticketlist_empty_hint_without_product_list);
        }

        final SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(title);
        sb.append(info);

        final SpannableStringBuilder emptyText = new SpannableStringBuilder(sb);
        final String placeHolder = "%type";
        final String emptyTextStr = emptyText.toString();
        // If the text contains no "%type", start is -1 and the text is returned unchanged; only
        // the first occurrence is ever replaced.
        final int start = emptyTextStr.indexOf(placeHolder);
        final int end = start + placeHolder.length();
        if (start >= 0) {
            emptyText.replace(start, end, type);
        }

        return emptyText;
    }

    private void loadTickets() {

        // Cleared first, so repeated loads do not add the same tickets twice.
        tickets.clear();

        // get correct list
        final TicketListTabId tabId = getTabId();

        final List<BaseTicketMeta> list;
        // The valid tab reads getAll and the expired tab reads getExpired; the result then passes
        // through the auth filter.
        switch (tabId) {
            case VALID:
                list = ticketRepository.getAll();
                break;

            case EXPIRED:
                list = ticketRepository.getExpired();
                break;

            default:
                throw new IllegalStateException("tabId == " + tabId);
        }

        tickets.addAll(filterByAuth(list));

        // The list is refilled even when no adapter exists, so an adapter created later shows the
        // current data.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
            scheduleRefresh();
            refreshFooter();
            // Stops the spinner that the swipe gesture started through onRefresh.
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Without a login, or with an anonymous one, only tickets marked anonymous are kept. For any
     * other auth type the input list is returned unchanged.
     */
    private List<BaseTicketMeta> filterByAuth(List<BaseTicketMeta> tickets) {
        if (MobileShopSession.getAuthType(getActivity()) == MobileShopAuthType.NONE
                || MobileShopSession.getAuthType(getActivity()) == MobileShopAuthType.ANONYMOUS) {
            List<BaseTicketMeta> filteredTickets = new ArrayList<>();
            for (BaseTicketMeta ticketMeta : tickets) {
                if (ticketMeta.isAnonymous()) {
                    filteredTickets.add(ticketMeta);
                }
            }
            tickets = filteredTickets;
        }
        return tickets;
    }

    // Redraws the list once the item limit is reached
    private void scheduleRefresh() {
        if (getView() != null) {
            // Removes any pending redraw first, so at most one redraw is queued.
            getView().removeCallbacks(refreshRunnable);
            // For example, if the earliest end is 90000 ms from now, the redraw is posted after 90
            // s. A delay of zero or less posts nothing.
            final long delay = getItemLimit() - TimeUtils.getCurrentTimeMillis();
            if (delay > 0) {
                getView().postDelayed(refreshRunnable, delay);
            }
        }
    }

    @Override
    public void onAllTicketDownloadsFinished() {
        if (null != progressText) {
            progressText.setVisibility(View.GONE);
        }
        if (null != progressBarLayout) {
            progressBarLayout.setVisibility(View.GONE);
        }

        // Shortcuts are rebuilt once all downloads are done, so they reflect the stored tickets.
        ShortcutHelper.updateShortcuts(getContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so that loadTickets, first called from onStart, already has a repository.
        ticketRepository = new TicketMetaTable(DatabaseProvider.getInstance(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        progressBarLayout = rootView.findViewById(R.id.progressbar_horizontal);
        progressText = rootView.findViewById(R.id.progressbar_text);

        swipeRefreshLayout = rootView.findViewById(R.id.tickeos_swipe_to_refresh_ticketlist_layout);
        swipeRefreshLayout.setColorSchemeColors(InputUtils.resolveColor(getContext(), R.attr.tickeos_primary_color));
        swipeRefreshLayout.setOnRefreshListener(this);

        // The adapter shares the tickets list and receives this fragment as its navigator. It
        // needs a TicketListPagerFragment parent; any other parent fails the cast.
        adapter = new TicketMetaAdapter((TicketListPagerFragment) getParentFragment(), R.layout.fragment_ticketlist_row,
                tickets, getString(R.string.tickeos_tracking_ticket_list_listitem_purchase), this);
        getListView().setAdapter(adapter);
        getListView().setDivider(null);
        getListView().setDividerHeight(0);

        if (visible) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * The ticket meta download callbacks are required by the listener interface and do nothing
     * here.
     */
    @Override
    public void onTicketMetaDownloadFinished(final List<String> purchaseIds) {

    }

    @Override
    public void onTicketMetaDownloadFailed(final HttpResponseStatus responseStatus, final List<String> purchaseIds) {

    }

    @Override
    public void onTicketMetaDownloadStarted(int count) {

    }

    @Override
    public void onTicketMetaDownloadStopped() {

    }

    @Override
    public void onDestroyView() {
        // Remove handler callbacks to prevent using objects which are already freed
        if (getView() != null) {
            // Stops the self-rescheduling redraw. Nulling the adapter then makes the callbacks and
            // the runnable skip their redraws.
            getView().removeCallbacks(refreshRunnable);
        }
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // The parent runs the actual refresh; the spinner is stopped later, when loadTickets runs.
        if ((TicketListPagerFragment) this.getParentFragment() != null) {
            ((TicketListPagerFragment) this.getParentFragment()).refresh();
        }
    }

    @Override
    public void onUserLoggedIn() {
        // ignore
    }

    @Override
    public void onUserLoggedOut() {
        // Posted to the UI thread because loadTickets touches the adapter and the swipe layout.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadTickets();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the redraw timer, because time has passed while the fragment was not shown.
        scheduleRefresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listeners stay registered only between onStart and onStop, so no callback arrives while
        // the fragment is stopped.
        TickeosLibraryInternal.addTicketDownloadListener(this);
        TickeosLibraryInternal.addTicketSyncListener(this);
        TickeosLibrary.addLoginEventListener(this);
        loadTickets();
    }

    @Override
    public void onStop() {
        TickeosLibraryInternal.removeTicketDownloadListener(this);
        TickeosLibraryInternal.removeTicketSyncListener(this);
        TickeosLibrary.removeLoginEventListener(this);
        super.onStop();
    }


    @Override
    public void onTicketDownloadFailed(String purchaseId, int errorCode) {
        // Only the first ticket with the matching purchase id is updated (the loop breaks), and it
        // is marked as failed: not a template, not loading, with an error.
        for (final BaseTicketMeta ticket : tickets) {
            if (!ticket.getPurchaseId().equals(purchaseId)) {
                continue;
            }
            ticket.setTemplate(false);
            ticket.setLoading(false);
            ticket.setDownloadError(true);
            if (null != adapter) {
                adapter.notifyDataSetChanged();
                scheduleRefresh();
            }
            break;
        }
    }

    @Override
    public void onTicketDownloadFinished(String purchaseId) {
        for (final BaseTicketMeta ticket : tickets) {
            if (!ticket.getPurchaseId().equals(purchaseId)) {
                continue;
            }

            // Reads the stored meta again to pick up the ticket actions saved by the download;
            // null meta or null actions leave the old actions.
            final BaseTicketMeta meta = new TicketMetaTable(DatabaseProvider.getInstance(getActivity())).getByPurchaseId(purchaseId);
            if (meta != null && meta.getTicketActions() != null) {
                ticket.setTicketActions(meta.getTicketActions());
            }
            // Finished state: template set, loading and error cleared.
            ticket.setTemplate(true);
            ticket.setLoading(false);
            ticket.setDownloadError(false);
            if (null != adapter) {
                adapter.notifyDataSetChanged();
                scheduleRefresh();
            }

            // The notification is shown only when the backend has notifications enabled.
            if (BackendManager.getInstance().isNotificationEnabled()) {
                TicketNotifier.getInstance(getActivity()).showTicketNotification(ticket);
            }
            break;
        }
    }

    @Override
    public void onTicketDownloadStarted(String purchaseId) {
        if ((null != progressText) && (null != progressBarLayout)) {
            // Animates the progress bar appearing inside its parent layout.
            TransitionManager.beginDelayedTransition((ViewGroup) progressBarLayout.getParent());
            progressText.setText(R.string.dialog_purchase_Confirmation_message);
            progressText.setVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        // Shows the per-ticket loading state for the first ticket with the matching purchase id.
        // Null entries are skipped here.
        for (final BaseTicketMeta ticket : tickets) {
            if (null == ticket) {
                continue;
            }
            if (!ticket.getPurchaseId().equals(purchaseId)) {
                continue;
            }
            ticket.setTemplate(false);
            ticket.setLoading(true);
            ticket.setDownloadError(false);

            if (null != adapter) {
                adapter.notifyDataSetChanged();
                scheduleRefresh();
            }
            break;
        }
    }

    @Override
    public void onTicketSyncFinished(boolean success) {
        // A sync only changes the footer, whether it succeeds or fails.
        refreshFooter();
    }

    @Override
    public void onTicketSyncFailed(HttpResponseStatus status) {
        refreshFooter();
    }

    @Override
    public final long getItemLimit() {
        // The search for the earliest end is given the current time plus one day. That result
        // feeds scheduleRefresh's delay.
        final Calendar calendar = TimeUtils.getCurrentCalendar();
        calendar.add(Calendar.DATE, 1);
        final Date c = new Date(calendar.getTimeInMillis());

        return TicketDateUtils.INSTANCE.findEarliestEnd(getContext(), tickets, c).getTime();
    }

    /**
     * Navigation goes through the parent pager fragment, which must be a TicketListPagerFragment.
     */
    @Override
    public final void showReceipt(final ReceiptFragment fragment) {
        ((TicketListPagerFragment) getParentFragment()).startFragment(fragment, ReceiptFragment.class.getSimpleName());
    }

    @Override
    public final void showProduct(final ProductFragment fragment) {
        ((TicketListPagerFragment) getParentFragment()).getEosFragmentManager()
                .showFragment(fragment,ProductFragment.class.getSimpleName());
    }

    @Override
    public final void showExternalProduct(final ExternalProductFragment fragment) {
        ((TicketListPagerFragment) getParentFragment()).getEosFragmentManager()
                .showFragment(fragment,ExternalProductFragment.class.getSimpleName());
    }

}
