/*
 * Supplies the tabs of the ticket list pager. The constructor fixes the tab order, and every
 * position-based method indexes into that list to choose the fragment and its uppercase title. It
 * also records the view of the page that is currently primary. A tab the switches do not handle
 * throws with a description of the tab and the known tabs.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.ListUtils;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * TicketListPagerAdapter
 * Adapter for the tab fragments of the ticket list
 */

public final class TicketListPagerAdapter extends FragmentPagerAdapter {

    public final Context context;
    public View currentView;

    /**
     * Positions follow this order: with credits the tabs are valid=0, credit=1, expired=2; without
     * credits expired is 1.
     */
    public final ArrayList<TicketListTabId> tabs = new ArrayList<>();

    public TicketListPagerAdapter(final Context context, final FragmentManager fm) {
        super(fm);

        this.context = context;
        this.tabs.add(TicketListTabId.VALID);
        if (BackendManager.getInstance().hasCredits()) {
            this.tabs.add(TicketListTabId.CREDIT);
        }
        this.tabs.add(TicketListTabId.EXPIRED);
    }

    private String getTabTitle(final int textId) {
        // Uppercased with a fixed German locale, so the result does not depend on the device
        // locale.
        return context.getString(textId).toUpperCase(Locale.GERMANY);
    }

    @Override
    public final int getCount() {
        return tabs.size();
    }

    @Override
    public final Fragment getItem(final int position) {
        final TicketListTabId tabId = tabs.get(position);
        switch (tabId) {
            case VALID:
            case EXPIRED:
                // Valid and expired share one fragment class, which tells them apart by tabId.
                return new TicketListFragment(tabId);

            case CREDIT:
                return new CreditListFragment(tabId);

            default:
                throw unknownTabException(tabId);
        }
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        final TicketListTabId tabId = tabs.get(position);
        switch (tabId) {
            case VALID:
                return getTabTitle(R.string.tab_name_current);

            case EXPIRED:
                return getTabTitle(R.string.tab_name_expired);

            case CREDIT:
                return getTabTitle(R.string.tab_name_credit);

            default:
                throw unknownTabException(tabId);
        }
    }

    @Override
    public final void setPrimaryItem(final ViewGroup container, final int position, final Object object) {
        super.setPrimaryItem(container, position, object);
        // Set every time the pager changes the primary page; it is null if that fragment has no
        // view yet.
        currentView = ((Fragment) object).getView();
    }

    public final int indexOfTab(final TicketListTabId tabId) {
        // Returns -1 for a tab not in the list, such as the credit tab when the backend has no
        // credits.
        return tabs.indexOf(tabId);
    }

    public final TicketListTabId getTab(final int index) {
        return tabs.get(index);
    }

    private IllegalStateException unknownTabException(final TicketListTabId tabId) {
        // The message lists the failing tab, the current tabs, the tabs handled by the switches,
        // and all enum values, to show where they differ.
        return new IllegalStateException("tab=" + describeTab(tabId)
                + " tabs=" + describeTabs(tabs)
                + " known=" + describeTabs(ListUtils.toList(new TicketListTabId[]{
                TicketListTabId.VALID,
                TicketListTabId.CREDIT,
                TicketListTabId.EXPIRED}))
                + " enumValues=" + describeTabs(Arrays.asList(TicketListTabId.values())));
    }

    public static String describeTabs(final List<TicketListTabId> tabs) {
        final StringBuilder sb = new StringBuilder("[");
        for (final TicketListTabId tab : tabs) {
            // A length above 1 means an entry already follows the opening "[", so a separator is
            // needed.
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(describeTab(tab));
        }
        sb.append("]");
        return sb.toString();
    }

    public static String describeTab(final TicketListTabId tab) {
        if (tab == null) {
            return "null";
        }
        // The result has the form Tab@<identity hash>{<toString>(<toInt>)}, where the identity
        // hash tells apart values that print the same.
        return "Tab@" + System.identityHashCode(tab)
                + "{" + tab.toString() + "(" + tab.toInt() + ")" + "}";
    }

    public final View getCurrentView() {
        return currentView;
    }
}
