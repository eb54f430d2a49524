/*
 * Base class for the tabs inside a TicketListPagerFragment. The constructor stores the tab id in
 * the arguments, onCreate reads it back and registers with the parent pager, and onDestroy
 * unregisters again. Both calls cast the parent fragment, so these fragments must be children of
 * that pager. onCreateView inflates the shared list layout with an empty view and a footer showing
 * the last ticket sync time. Subclasses supply the empty message, reload and the item limit.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.rendavia.mticket.common.SyncStatus;
import de.rendavia.mticket.common.TimeUtils;
import de.tickeos.mobile.android.R;

import java.util.Calendar;

public abstract class TicketListBaseFragment extends Fragment {
    /**
     * The argument key is derived from TicketListFragment's class name, not from this class.
     */
    public static final String ARG_TAB_ID = TicketListFragment.class.getName() + ".PAGE";

    public TicketListTabId tabId;

    public TextView footerView;

    public ListView listView;

    /**
     * Read only when the view is created, so later changes do not affect an existing footer.
     */
    public int footerVisibility = View.VISIBLE;

    public abstract CharSequence getEmptyMessage();

    public final TicketListTabId getTabId() {
        return this.tabId;
    }

    /**
     * Does nothing when there is no view, such as before onCreateView or after onDestroyView.
     */
    public final void refreshFooter() {
        if (footerView != null) footerView.setText(buildLastUpdatedText());
    }

    /**
     * A null tab id falls back to VALID, so the argument is always present.
     */
    public TicketListBaseFragment(TicketListTabId tabId) {
        Bundle args = new Bundle();
        if (tabId != null) {
            args.putInt(ARG_TAB_ID, tabId.toInt());
        } else {
            args.putInt(ARG_TAB_ID, TicketListTabId.VALID.toInt());
        }
        this.setArguments(args);
    }

    public TicketListBaseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the tab is VALID; an int that maps to no tab id throws.
        this.tabId = TicketListTabId.VALID;
        if (this.getArguments() != null) {
            int tabInt = this.getArguments().getInt(ARG_TAB_ID, TicketListTabId.VALID.toInt());
            this.tabId = TicketListTabId.fromInt(tabInt);
            if (this.tabId == null) {
                throw new IllegalArgumentException("tabInt == " + tabInt);
            }
        }
        ((TicketListPagerFragment) this.getParentFragment()).registerFragment(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ticketlist, container, false);

        ListView listView = (ListView) view.findViewById(R.id.tickeos_ticketlist_listview);

        // The footer visibility comes from footerVisibility; its text is filled in by
        // refreshFooter in onStart.
        footerView = (TextView) view.findViewById(R.id.tickeos_listview_footer);
        footerView.setVisibility(footerVisibility);

        this.listView = listView;

        // Set up empty text.
        TextView textView = (TextView) view.findViewById(R.id.tickeos_ticketlist_empty);
        // The list shows this TextView with the subclass's message whenever its adapter is empty.
        listView.setEmptyView(textView);
        textView.setText(this.getEmptyMessage());

        return view;
    }

    @Override
    public void onDestroy() {
        ((TicketListPagerFragment) this.getParentFragment()).unregisterFragment(this);

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dropping the views makes refreshFooter a no-op until the next onCreateView.
        listView = null;
        footerView = null;

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Updates the footer each time the fragment becomes visible.
        this.refreshFooter();
    }

    public abstract void reload();

    public abstract long getItemLimit();

    public final ListView getListView() {
        return listView;
    }

    /**
     * Uses getActivity, so this must only run while the fragment is attached.
     */
    private String buildLastUpdatedText() {
        long serverTimeOffset = SyncStatus.getLastTicketSyncUptime(getActivity().getApplicationContext());
        // This is the current time plus the last ticket sync's uptime, minus the uptime now. For example,
        // 1,000,000 + 5,000 - 200,000 = 805,000. A result of zero or less shows the "never
        // updated" text.
        long lastServerTimestamp = System.currentTimeMillis() + serverTimeOffset - SystemClock.uptimeMillis();
        String lastUpdated;
        if (lastServerTimestamp > 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(lastServerTimestamp);
            // The format gives day.month.year followed by 24-hour hours and minutes, from the same
            // Calendar four times.
            lastUpdated = getActivity().getString(R.string.last_updated_at) + " " + String
                .format("%td.%tm.%tY %tR", cal, cal, cal, cal);
        } else {
            lastUpdated = getActivity().getString(R.string.never_updated);
        }
        return lastUpdated;
    }
}
