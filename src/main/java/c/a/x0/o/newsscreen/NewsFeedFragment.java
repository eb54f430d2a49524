/*
 * Shows one news channel: a header bound to itemsModel and a list of its items fed from
 * viewModel.data through a NewsItemAdapter. Data comes from storage. reloadModel loads the channel
 * by id from NewsStorage, posts it to viewModel.data, whose observer calls adapter.setData, and
 * replaces itemsModel.channel. refresh asks the data source to load and re-reads storage when the
 * load reports progress or finishes. Read state is written back for unsaved items either by the
 * pending navigation through updateReadState or when the view is destroyed, each followed by a
 * local UPDATE_UI broadcast.
 */
package c.a.x0.o.newsscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.main.AppConfig;
import app.main.ScreenHost;
import app.core.data.news.NewsChannel;
import app.core.data.news.NewsDataSource;
import app.core.data.news.NewsItem;
import app.core.data.news.NewsStorage;
import app.core.data.request.HintLifecycle;
import app.request.task.TaskResult;
import app.connection.display.ViewUtils;
import app.ui.BaseFragment;
import c.a.x0.o.newsadapter.NewsItemAdapter;
import app.news.rss.LoadableModel;
import app.news.rss.NewsChannelModel;
import app.news.rss.NewsLoadCallback;
import app.news.rss.SingleItemModel;
import app.util.HafasUtils;

import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.common.R;
import de.talnolor.ui.news.view.NewsFeedView;
import de.talnolor.ui.view.CustomListView;

public class NewsFeedFragment extends BaseFragment {

    /**
     * Static and shared by every instance. When it is false, the next onDestroyView skips the
     * write-back and sets it back to true, so each false value skips only one destroy.
     */
    public static boolean suppressUpdate = true;

    public final NewsChannelModel itemsModel;
    public final NewsItemAdapter adapter = new NewsItemAdapter(appContext.getContext());
    public View rootView;
    public NewsFeedView headerView;
    public SwipeRefreshLayout refreshLayout;
    public final NewsStorage repository;
    public SingleItemModel viewModel;

    @UiThread
    public NewsFeedFragment(ScreenHost screenNavigation, BaseFragment returningFragment, NewsChannel channel) {
        super(screenNavigation);

        itemsModel = new NewsChannelModel(getContext(), channel);
        itemsModel.updated = true;

        // viewModel drives the item list, the loading indicator and the empty view, while
        // itemsModel drives the header.
        viewModel = new SingleItemModel(new NewsDataSource(getContext()), channel);

        setTitle2(channel.title);

        repository = new NewsStorage(getContext());
        markMenuDirty();
        // Leaving through the pending navigation first runs updateReadState and then goes to
        // returningFragment.
        pendingNavigation = () -> runAndNavigateTo(this::updateReadState, returningFragment);

        // The menu refresh item is added only when the config enables a refresh button;
        // pull-to-refresh is enabled separately in onCreateView.
        if (AppConfig.sharedInstance.hasButtonRefresh()) {
            addMenuAction(new RefreshMenuAction(0, this::refresh));
        }
    }


    @Override
    public void applyResumedState() {
        super.applyResumedState();
        // postValue delivers later, so the cache reset below uses the count of data already in the
        // adapter. When the posted channel arrives, setData resets the cache again.
        reloadModel();
        NewsItemAdapter itemAdapter = adapter;
        itemAdapter.viewCache = new View[itemAdapter.getCount()];
        itemAdapter.notifyChanged();
        // Rebinding is needed because reloadModel may have replaced itemsModel.channel with the
        // stored copy.
        headerView.setViewModel(getViewLifecycleOwner(), itemsModel);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_news_feed, container, false);
        CustomListView listView = rootView.findViewById(R.id.news_list_view);
        listView.setAdapter(adapter);

        // The loading indicator follows viewModel.loading and the empty view follows
        // viewModel.refreshEnabled, each switching between visible and gone.
        HafasUtils.bindVisibleOrGone(rootView.findViewById(R.id.news_loading_indicator), getViewLifecycleOwner(), viewModel.loading);
        HafasUtils.bindVisibleOrGone(rootView.findViewById(R.id.new_empty_view), getViewLifecycleOwner(), viewModel.refreshEnabled);

        // Each channel posted to viewModel.data replaces the adapter data and drops every cached
        // item view.
        viewModel.data.observe(getViewLifecycleOwner(), adapter::setData);

        headerView = rootView.findViewById(R.id.news_feed_header);
        headerView.setViewModel(getViewLifecycleOwner(), itemsModel);

        // The swipe view is optional in the layout, and refreshLayout stays null when it is
        // absent. Swiping is enabled only when the config allows pull-to-refresh.
        if ((refreshLayout = rootView.findViewById(R.id.swipe_refresh_news_items)) != null) {
            refreshLayout.setOnRefreshListener(new NewsFeedRefreshListener());
            ViewUtils.applyAccentColor(refreshLayout);
            refreshLayout.setEnabled(AppConfig.sharedInstance.hasPullToRefresh());
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!suppressUpdate) {
            suppressUpdate = true;
            return;
        }
        // This performs the same write-back as updateReadState: every item whose isSaved() is
        // false gets readFlag from savedFlag and is stored, and then the local UPDATE_UI broadcast
        // is sent.
        if (itemsModel != null) {
            NewsChannel channel = itemsModel.channel;
            NewsStorage storage = new NewsStorage(getContext());
            for (int i = 0; i < channel.size(); i++) {
                NewsItem item = channel.getNewsItem(i);
                if (!item.isSaved()) {
                    item.readFlag = item.savedFlag;
                    storage.save(item);
                }
            }
            Intent intent = new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI");
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            localBroadcastManager.sendBroadcast(intent);
        }
    }


    /**
     * Copies savedFlag into readFlag for each item of the current channel that is not saved,
     * stores each one, and then sends UPDATE_UI through LocalBroadcastManager. It returns early
     * when itemsModel is null.
     */
    public final void updateReadState() {
        if (itemsModel == null) {
            return;
        }
        NewsChannel channel = itemsModel.channel;
        NewsStorage storage = new NewsStorage(getContext());
        for (int i = 0; i < channel.size(); i++) {
            NewsItem item = channel.getNewsItem(i);
            if (!item.isSaved()) {
                item.readFlag = item.savedFlag;
                storage.save(item);
            }
        }
        Intent intent = new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        localBroadcastManager.sendBroadcast(intent);
    }


    public void refresh() {
        // Marks viewModel as loading and asks its data source to load from the current channel
        // value. NewsLoadCallback gets both the model and the listener, and both listener
        // callbacks re-read the channel from storage.
        LoadableModel model = viewModel;
        HintLifecycle listener = new HintLifecycle() {
            @Override
            public void onFinished(TaskResult result) {
                reloadModel();
            }

            @Override
            public void onUpdated() {
                reloadModel();
            }
        };
        model.setLoading(true);
        model.dataSource.load(model.data.getValue(), new NewsLoadCallback(model, listener));
    }


    public final void reloadModel() {
        // Nothing happens when itemsModel has no channel or storage has none for its id. Otherwise
        // the stored channel is posted to viewModel.data, which LiveData allows from any thread,
        // and also becomes itemsModel.channel.
        NewsChannel singleChannel = itemsModel.channel;
        if (singleChannel == null) {
            return;
        }
        try {
            NewsStorage ns = repository;
            NewsChannel channel = ns.load(singleChannel.id);
            if (channel != null) {
                viewModel.data.postValue(channel);
                itemsModel.channel = channel;
                itemsModel.updateSubscribed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class NewsFeedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        NewsFeedRefreshListener() {
        }

        @Override
        public void onRefresh() {
            // The swipe spinner is cleared right after the load starts, so it does not track
            // progress; progress is shown through viewModel.loading instead.
            refresh();
            refreshLayout.setRefreshing(false);
        }
    }
}
