/*
 * Hosts two tabs, the shop's products and the customer's favourites, in a ViewPager that has a tab
 * strip along its top. The pages come from a ProductListPagerAdapter. That adapter uses the child
 * fragment manager and is given this fragment's arguments.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import de.rendavia.mticket.TickeosFragment;
import de.tickeos.mobile.android.R;

/**
 * The shop's products and the customer's favourites in two tabs.
 */
public class ProductListPagerFragment extends TickeosFragment {

    /**
     * Set only while the view exists; it is cleared in onDestroyView.
     */
    public ViewPager viewPager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        viewPager = new ViewPager(inflater.getContext());
        // A fixed id lets the framework save and restore the pager's state by id.
        viewPager.setId(R.id.tickeos_productlist_view_pager);
        final PagerTabStrip tabStrip = new PagerTabStrip(inflater.getContext());
        final ViewPager.LayoutParams tabParams = new ViewPager.LayoutParams();
        tabParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        tabParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tabParams.gravity = Gravity.TOP;
        // Added as a child with TOP gravity, so the ViewPager lays it out above the pages instead
        // of as a page.
        viewPager.addView(tabStrip, tabParams);
        // The adapter gets the application context rather than the Activity, together with the
        // arguments this fragment received.
        viewPager.setAdapter(new ProductListPagerAdapter(inflater.getContext().getApplicationContext(),
                getChildFragmentManager(), getArguments()));
        return viewPager;
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(getString(R.string.tab_name_products));
    }

    @Override
    public void onDestroyView() {
        viewPager = null;
        super.onDestroyView();
    }
}
