/*
 * Supplies a ViewPager with one header page per connection of the current list, framed by a
 * ProgressBar page at each end while the list is still loading and the feeder fetcher is shown.
 * getCount and instantiateItem both ask hasLoadingPages, so the two extra pages and the shift of
 * one position stay in step. setConnections only swaps the list, and because getItemPosition
 * answers POSITION_NONE, every page is rebuilt once the pager learns of a change.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import app.data.model.ConnectionList;
import app.main.AppConfig;
import app.main.ScreenHost;

import de.talnolor.ui.view.ConnectionView;

/**
 * The header pages of the details screen: one connection per page. While the set is still
 * loading and the feeder page is shown, a loading page stands before the first and after the last
 * connection.
 */
public class ConnectionHeaderPagerAdapter extends PagerAdapter {

    public final ScreenHost host;
    @Nullable
    public ConnectionList connections;

    public ConnectionHeaderPagerAdapter(@NonNull ScreenHost host) {
        this.host = host;
    }

    public void setConnections(@Nullable ConnectionList connections) {
        this.connections = connections;
    }

    public boolean hasLoadingPages() {
        return connections != null && connections.isLoading()
                && AppConfig.sharedInstance.isLocationInfoFeederFetcherShown();
    }

    @Override
    public int getCount() {
        if (connections == null) {
            return 0;
        }
        return connections.getConnectionCount() + (hasLoadingPages() ? 2 : 0);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Example: while loading with 3 connections, the count is 5; position 0 maps to index -1
        // and position 4 to index 3, both out of range, so both become loading pages, while
        // positions 1 to 3 show connections 0 to 2.
        int index = hasLoadingPages() ? position - 1 : position;
        View page;
        // connections is not checked for null here, because getCount is 0 while it is null, so no
        // page is requested.
        if (index < 0 || index >= connections.getConnectionCount()) {
            page = new ProgressBar(host.getContext());
        } else {
            ConnectionView view = new ConnectionView(host.getContext());
            view.setConnection(connections.getSortOptions(), connections.getConnection(index), -1, -1, false, true, null, "ConnectionDetailsHeaderInfo", null);
            page = view;
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page view itself is the key object returned by instantiateItem, so it can be removed
        // directly, and isViewFromObject compares by identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt whenever the set changes.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
