package de.rendavia.mticket.fragment.ticketlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import de.rendavia.mticket.TickeosFragment;
import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.library.TickeosLibraryInternal;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchased tickets in tabs (valid, credits, expired). A pull on a tab syncs the tickets with
 * the shop; the tabs hear the result as ticket sync listeners.
 */
public class TicketListPagerFragment extends TickeosFragment {

    public ViewPager viewPager;
    public TicketListPagerAdapter pagerAdapter;
    public final List<TicketListBaseFragment> tabFragments = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        viewPager = new ViewPager(inflater.getContext());
        viewPager.setId(R.id.tickeos_ticketlist_view_pager);
        final PagerTabStrip tabStrip = new PagerTabStrip(inflater.getContext());
        final ViewPager.LayoutParams tabParams = new ViewPager.LayoutParams();
        tabParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        tabParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tabParams.gravity = android.view.Gravity.TOP;
        viewPager.addView(tabStrip, tabParams);

        pagerAdapter = new TicketListPagerAdapter(inflater.getContext(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // The tab to open, when the library was asked for one.
        final Bundle arguments = getArguments();
        if (savedInstanceState == null && arguments != null && arguments.containsKey(TickeosLibrary.DATA_TICKETLIST_TAB)) {
            final TicketListTabId tabId = TicketListTabId.fromInt(arguments.getInt(TickeosLibrary.DATA_TICKETLIST_TAB));
            if (tabId != null && pagerAdapter.indexOfTab(tabId) >= 0) {
                viewPager.setCurrentItem(pagerAdapter.indexOfTab(tabId));
            }
        }
        return viewPager;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.haf_ticket_list_title));
    }

    public void registerFragment(TicketListBaseFragment fragment) {
        if (!tabFragments.contains(fragment)) {
            tabFragments.add(fragment);
        }
    }

    public void unregisterFragment(TicketListBaseFragment fragment) {
        tabFragments.remove(fragment);
    }

    /**
     * Syncs the tickets with the shop (errors shown, changed tickets downloaded). When no sync
     * could be started the tabs just redraw their footers.
     */
    public void refresh() {
        if (getContext() == null) {
            return;
        }
        if (!TickeosLibraryInternal.startTicketSync(getContext(), true, true, true)) {
            for (TicketListBaseFragment fragment : tabFragments) {
                fragment.refreshFooter();
            }
        }
    }

    /** Opens a screen over the ticket list. */
    public void startFragment(Fragment fragment, String tag) {
        getEosFragmentManager().showFragment(fragment, tag != null ? tag : fragment.getClass().getSimpleName());
    }
}
