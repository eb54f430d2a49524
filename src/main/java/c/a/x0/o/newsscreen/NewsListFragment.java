/*
 * Lists all news channels, one NewsFeedView per channel through NewsFeedAdapter. onAttach creates
 * the repository and, only on first attach, an ItemListModel that starts refreshing at once.
 * onCreateView then builds a new adapter and binds it and the loading and empty indicators to that
 * model. Channel lists reach the adapter from viewModel.data and, on resume, directly from the
 * repository's store.
 */
package c.a.x0.o.newsscreen;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.main.AppConfig;
import app.core.data.news.NewsFeedRepository;
import app.connection.display.ViewUtils;
import app.ui.BaseFragment;
import c.a.x0.o.newsadapter.NewsFeedAdapter;
import app.news.rss.ItemListModel;
import app.news.rss.NewsActions;
import app.util.HafasUtils;

import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.common.R;
import de.talnolor.ui.view.CustomListView;

public class NewsListFragment extends BaseFragment {

    public NewsFeedAdapter adapter;
    public View rootView;
    public SwipeRefreshLayout refreshLayout;
    public ItemListModel viewModel;
    public NewsFeedRepository feedModel;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The repository and the view model are created only when still null, so re-attaching
        // keeps them and does not start a second initial refresh.
        if (feedModel == null) {
            feedModel = new NewsFeedRepository(getContext());
        }

        Resources resources = context.getResources();

        setTitle2(resources.getString(R.string.haf_nav_title_news));

        NewsActions.init(appContext);
        markMenuDirty();

        scheduleNavigateTo(null);

        if (AppConfig.sharedInstance.hasButtonRefresh()) {
            // The lambda reads viewModel when the item is tapped, so it works even though
            // viewModel is assigned only below.
            addMenuAction(new RefreshMenuAction(0, () -> viewModel.refresh()));
        }

        if (viewModel == null) {
            viewModel = new ItemListModel(feedModel);
            viewModel.refresh();
        }
    }


    @Override
    public void applyResumedState() {
        super.applyResumedState();
        // Takes the channels straight from the store rather than from viewModel.data, and setData
        // rebuilds every channel view.
        adapter.setData(feedModel.store.getChannels());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        // A new adapter is made for each view and tied to the view's lifecycle owner, so the row
        // models follow this view's lifecycle.
        adapter = new NewsFeedAdapter(requireContext(), getViewLifecycleOwner());
        rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_news_feed_list, container, false);
        CustomListView listView = rootView.findViewById(R.id.news_list_view);
        listView.setAdapter(adapter);

        HafasUtils.bindVisibleOrGone(rootView.findViewById(R.id.news_loading_indicator), getViewLifecycleOwner(), viewModel.loading);
        HafasUtils.bindVisibleOrGone(rootView.findViewById(R.id.new_empty_view), getViewLifecycleOwner(), viewModel.refreshEnabled);

        // Each emitted list replaces the adapter data and drops all cached channel views.
        viewModel.data.observe(getViewLifecycleOwner(), items -> adapter.setData(items));

        // refreshLayout stays null when the layout has no swipe view, which is why onPause checks
        // it before use.
        if ((refreshLayout = rootView.findViewById(R.id.swipe_refresh_news)) != null) {
            refreshLayout.setOnRefreshListener(new NewsListRefreshListener());
            ViewUtils.applyAccentColor(refreshLayout);
            refreshLayout.setEnabled(AppConfig.sharedInstance.hasPullToRefresh());
        }
        return rootView;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops any running swipe spinner and clears its animation when the fragment pauses.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }


    public class NewsListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        NewsListRefreshListener() {
        }

        @Override
        public void onRefresh() {
            // The spinner is cleared right after the refresh starts; progress shows through the
            // indicator bound to viewModel.loading.
            viewModel.refresh();
            refreshLayout.setRefreshing(false);
        }
    }
}
