/*
 * Supplies the two pages of the product pager: products and then favorites, in the order of the
 * tabs list. getItem builds a new fragment for a position, and only the products fragment receives
 * the arguments Bundle. getPageTitle returns upper-cased string resources. A tab that neither
 * switch handles throws an IllegalStateException with a message listing the tab, the adapter's
 * tabs, the known tabs and all enum values.
 */
package de.rendavia.mticket.buyticket.productlist;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.rendavia.mticket.common.ListUtils;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class ProductListPagerAdapter extends FragmentPagerAdapter {

    /**
     * The list order sets pager positions: 0 is PRODUCTS and 1 is FAVORITES, as added in the
     * constructor.
     */
    public final ArrayList<TabType> tabs;
    public final Context context;
    public final Bundle arguments;

    public ProductListPagerAdapter(Context applicationContext, FragmentManager fragmentManager, Bundle arguments) {
        super(fragmentManager);
        this.tabs = new ArrayList<>();
        this.context = applicationContext;
        this.arguments = arguments;

        tabs.add(TabType.PRODUCTS);
        tabs.add(TabType.FAVORITES);
    }

    private String getUpperCaseTitle(final int resId) {
        // Uses a fixed German locale, so title casing does not depend on the device locale.
        return context.getString(resId).toUpperCase(Locale.GERMANY);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(final int position) {
        final TabType tab = tabs.get(position);
        switch (tab) {
            case PRODUCTS:
                final ProductListFragment fragment = new ProductListFragment();
                // Every products fragment created here gets the same Bundle instance.
                fragment.setArguments(arguments);
                return fragment;
            case FAVORITES:
                return new FavoriteListFragment();
            default:
                // Only reached for a TabType that has no case above.
                throw unknownTabException(tab);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        final TabType tab = tabs.get(position);
        switch (tab) {
            case PRODUCTS:
                return getUpperCaseTitle(R.string.tab_name_products);
            case FAVORITES:
                return getUpperCaseTitle(R.string.tab_name_favorites);
            default:
                throw unknownTabException(tab);
        }
    }

    private IllegalStateException unknownTabException(final TabType tab) {
        // The message has the form "tab=... tabs=[...] known=[...] enumValues=[...]", and each tab
        // inside it is shown by describeTab.
        final String msg = "tab=" + describeTab(tab)
                + " tabs=" + describeTabs(this.tabs)
                + " known=" + describeTabs(ListUtils.toList(new TabType[]{TabType.PRODUCTS, TabType.FAVORITES}))
                + " enumValues=" + describeTabs(Arrays.asList(TabType.values()));
        return new IllegalStateException(msg);
    }

    public static String describeTabs(final List<TabType> tabs) {
        final StringBuilder sb = new StringBuilder("[");
        for (final TabType tab : tabs) {
            // Once the builder holds more than the opening bracket, an entry is already written,
            // so a separator goes before every entry but the first. Two tabs give "[X, Y]"; an
            // empty list gives "[]".
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(describeTab(tab));
        }
        sb.append("]");
        return sb.toString();
    }

    public static String describeTab(final TabType tab) {
        // A null tab is written as "null", so the error message can still be built.
        if (tab == null) {
            return "null";
        }
        // Combines the identity hash, the enum name and the code, for example
        // "Tab@<hash>{FAVORITES(1)}".
        return "Tab@"
                + System.identityHashCode(tab)
                + "{"
                + tab.toString()
                + "("
                + tab.getCode()
                + ")"
                + "}";
    }
}
