/*
 * Shows the map networks of one type in a list and lets the user open a map or queue its offline
 * archive for download through a bound download service. The service is bound in onStart and
 * unbound in onStop. Once it is connected, the fragment registers itself as a download listener,
 * so progress and finished tasks flow back into the list adapter. A row click either opens a
 * TileMapFragment or adds the map to the service queue, and the adapter's long-click action can
 * delete a downloaded map. Pull-to-refresh and the refresh action reload product availability. On
 * first view creation, bundled zip archives under the assets' tiles folder may be installed on a
 * background thread before the adapter is attached.
 */
package app.map.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.map.download.MapDownloadTask;
import app.maps.ui.NetworkListAdapter;
import app.map.hint.MapNetwork;
import app.map.overlay.SimpleProductAvailabilityChecker;
import app.main.AppConfig;
import app.hci.util.HciUtilsKt;
import app.request.task.TaskResult;
import app.ui.BaseFragment;
import app.ui.helpers.DividerItemDecoration;
import app.connection.display.ViewUtils;
import app.hci.task.AppUtils;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.common.R;
import de.talnolor.maps.NetworkMapService;
import de.talnolor.tracking.Webbug;

import java.io.Closeable;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.data.model.hint.HintLifecycle;

/**
 * Displays an overview of all known networkmaps and offers possibility to download offline
 * versions of these maps.
 */
public class NetworkMapFragment extends BaseFragment implements ServiceConnection, NetworkMapService.DownloadListener {
    public RecyclerView listView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Inflated once and kept across view recreations, so onCreateView skips all setup once this is
     * set.
     */
    public View rootView;
    /**
     * The type of the maps which will be displayed in this (derivated) page
     */
    public final String type;

    /**
     * Created in the first onCreateView. In the fragment lifecycle onStart follows onCreateView,
     * so the service callbacks that use it run only after it exists.
     */
    public NetworkListAdapter adapter;
    /**
     * Binder of the connected NetworkMapService
     */
    @Nullable
    public NetworkMapService.LocalBinder serviceBinder;

    /**
     * determines if the type-headers above maps will be displayed
     */
    public boolean showHeaders;
    /**
     * Represents a map that is currently displayed
     */
    public MapNetwork selectedMap = null;
    /**
     * Both resource ids are passed unchanged to the list adapter.
     */
    public int previewImageRes;
    public int fallbackImageRes;

    /**
     * The page to navigate back to
     */
    public BaseFragment parentPage;

    /**
     * The refresh action is added only when the app config offers a refresh button and the
     * OFFLINE_ONLY setting is off. Its handler is refreshMaps.
     */
    public NetworkMapFragment(BaseFragment parentPage, String type, boolean showHeaders, int previewImageRes, int fallbackImageRes) {
        this.type = type;
        this.showHeaders = showHeaders;
        this.previewImageRes = previewImageRes;
        this.fallbackImageRes = fallbackImageRes;
        this.parentPage = parentPage;
        markMenuDirty();
        if (AppConfig.sharedInstance.hasButtonRefresh()
                && !AppConfig.instance.settings.getBoolean("OFFLINE_ONLY", false)) {
            addMenuAction(new RefreshMenuAction(0, this::refreshMaps));
        }
    }

    /**
     * Used by RefreshCallback. It returns null before the view exists or when the layout has no
     * swipe layout.
     */
    @Nullable
    public static SwipeRefreshLayout getSwipeRefresh(NetworkMapFragment fragment) {
        return fragment.swipeRefresh;
    }

    /**
     * Only a LocalBinder is accepted. After this fragment registers as a listener, every row is
     * rebound with the adapter's lock payload, so rows update now that the service is reachable.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder instanceof NetworkMapService.LocalBinder) {
            serviceBinder = (NetworkMapService.LocalBinder) binder;
            serviceBinder.service.listeners.add(this);
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), NetworkListAdapter.lock);
        }
    }

    /**
     * serviceBinder is left as it is here; only the next connection replaces it.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE starts the service if needed. Each bind here is paired with the
        // unbindService in onStop.
        requireContext().bindService(new Intent(requireContext(), NetworkMapService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener is removed before unbinding, so the service stops calling into a stopped
        // fragment.
        if (serviceBinder != null) {
            serviceBinder.service.listeners.remove(this);
        }
        requireContext().unbindService(this);
    }

    /**
     * Removes a map from the service's download queue. At position 0 the running task is cancelled
     * by flag, interrupt and closing its stream, instead of removing the entry. Later positions
     * lose their progress entry, which is pushed to every listener, and are then removed from the
     * queue. A map not in the queue (index -1) or an unbound service leaves everything unchanged.
     * Example: in queue [A, B, C], removing B finds index 1, drops B's progress, and leaves [A,
     * C].
     */
    public void removeMap(MapNetwork networkMap) {
        NetworkMapService.LocalBinder binder = serviceBinder;
        if (binder != null) {
            List<MapNetwork> queue = binder.service.queue;
            int index = -1;
            for (int i = 0; i < queue.size(); i++) {
                // Matching is by id with Objects.equals, which treats two null ids as equal.
                if (Objects.equals(queue.get(i).getId(), networkMap.getId())) {
                    index = i;
                    break;
                }
            }
            if (index == 0) {
                // the first queued map is the one being downloaded: cancel the running task
                MapDownloadTask task = binder.service.currentTask;
                // Nothing is cancelled unless a current task exists and already has a stream.
                if (task != null && task.stream != null) {
                    task.cancelled = true;
                    task.interrupt();
                    // Closing the stream ends a blocking read that an interrupt alone does not
                    // stop for classic Java streams. Errors from close are ignored.
                    Closeable stream = task.stream;
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
                // For the head of the queue, the queue and progress map are left unchanged here.
                return;
            }
            if (index > 0) {
                // The progress entry goes first and every listener, this fragment included, gets
                // the new map. Only then is the queue entry removed and the service told through
                // onQueueChanged.
                binder.service.progress.remove(networkMap.getId());
                for (NetworkMapService.DownloadListener listener : binder.service.listeners) {
                    listener.updateDownloadStatus(binder.service.progress);
                }
                binder.service.queue.remove(index);
                binder.service.onQueueChanged();
            }
        }
    }

    /**
     * Row click action. A map that is not zipped, or whose archive is downloaded, opens at once.
     * With maps enabled it is pushed on the map navigator and remembered in selectedMap; otherwise
     * this page is swapped for it. A zipped map not yet downloaded gets progress 0, is appended to
     * the service queue, and starts downloads if the service is idle. An already queued map or an
     * unbound service adds nothing, but the tracking event is sent in every case of this branch.
     */
    public final void downloadMap(MapNetwork networkMap) {
        if (!networkMap.isZipped() || networkMap.isDownloaded()) {
            TileMapFragment mapView = new TileMapFragment(this, networkMap);
            if (AppUtils.mapsEnabled) {
                selectedMap = networkMap;
                getMapNavigator().pushScreen(mapView);
            } else {
                getNavigator().swapPages(mapView, this, 7);
            }
        } else {
            NetworkMapService.LocalBinder binder = serviceBinder;
            if (binder != null && !binder.service.queue.contains(networkMap)) {
                Map<String, Integer> progress = binder.service.progress;
                // Setting 0 and notifying each listener first marks the row as pending before the
                // map enters the queue.
                progress.put(networkMap.getId(), 0);
                for (NetworkMapService.DownloadListener listener : binder.service.listeners) {
                    listener.updateDownloadStatus(binder.service.progress);
                }
                binder.service.queue.add(networkMap);
                NetworkMapService service = binder.service;
                if (!service.running) {
                    service.startDownloads();
                }
            }
            Webbug.trackEvent("networkmap-download-pressed");
        }
    }

    /**
     * Walks every adapter position and refreshes each map row with a matching id; non-map items
     * fail the instanceof check. The cost is linear in the item count.
     */
    @UiThread
    public final void notifyMapChanged(String id) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof MapNetwork && ((MapNetwork) item).getId().equals(id)) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Forwards to notifyMapChanged, so it inherits that method's UI-thread requirement.
     */
    @Override
    public void onMapItemChanged(String id) {
        notifyMapChanged(id);
    }

    /**
     * Redraws the whole list, then shows a snackbar with the network message for the result for
     * every status other than CANCELLED. A missing view or snackbar shows nothing.
     */
    @Override
    public void onDownloadUpdate(TaskResult result) {
        adapter.notifyDataSetChanged();
        if (result.status
                != TaskResult.Status.CANCELLED) {
            Snackbar snackbar = ViewUtils.makeSnackbarWithText(getView(), HciUtilsKt.getNetworkErrorMessage(requireContext(), result), 0);
            if (snackbar != null) {
                snackbar.show();
            }
        }
    }

    /**
     * The adapter keeps a reference to the service's progress map (map id to value). Rows are
     * rebound with the lock payload instead of a full data refresh.
     */
    @Override
    public void updateDownloadStatus(Map<String, Integer> progress) {
        adapter.downloadProgress = progress;
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), NetworkListAdapter.lock);
    }

    /**
     * With maps enabled, selectedMap is cleared only if the map was not showing. If it was
     * showing, the selection survives so applyResumedState can reopen it. The map is hidden in
     * both cases.
     */
    @Override
    public void markNotResumed() {
        resumed = false;
        if (AppUtils.mapsEnabled) {
            if (!getMapNavigator().isMapVisible()) {
                selectedMap = null;
            }
            getMapNavigator().setMapVisible(false);
        }
    }

    /**
     * Tracks the screen twice: once under a type-specific name for the two known types, and always
     * under a general name. If a map is selected, it is then reopened by the same steps as
     * downloadMap: opened when viewable, otherwise queued for download.
     */
    @Override
    public void applyResumedState() {
        super.applyResumedState();
        // send webbug screen tracking
        if ("networkmap".equals(type)) {
            Webbug.trackScreen(requireActivity(), "network-maps-main");
        } else if ("tariffmap".equals(type)) {
            Webbug.trackScreen(requireActivity(), "tariff-maps-main");
        }
        Webbug.trackScreen(requireActivity(), "networkmaps-main");

        // if there's an active map, show it
        if (AppUtils.mapsEnabled) {
            MapNetwork networkMap = selectedMap;
            if (networkMap != null) {
                if (!networkMap.isZipped() || networkMap.isDownloaded()) {
                    TileMapFragment mapView = new TileMapFragment(this, networkMap);
                    if (AppUtils.mapsEnabled) {
                        selectedMap = networkMap;
                        getMapNavigator().pushScreen(mapView);
                    } else {
                        getNavigator().swapPages(mapView, this, 7);
                    }
                } else {
                    NetworkMapService.LocalBinder binder = serviceBinder;
                    if (binder != null && !binder.service.queue.contains(networkMap)) {
                        Map<String, Integer> progress = binder.service.progress;
                        progress.put(networkMap.getId(), 0);
                        for (NetworkMapService.DownloadListener listener : binder.service.listeners) {
                            listener.updateDownloadStatus(binder.service.progress);
                        }
                        binder.service.queue.add(networkMap);
                        NetworkMapService service = binder.service;
                        if (!service.running) {
                            service.startDownloads();
                        }
                    }
                    Webbug.trackEvent("networkmap-download-pressed");
                }
            }
        }
    }

    /**
     * Sets the page title and hands parentPage to scheduleNavigateAndRun with an action that
     * clears selectedMap.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitle2(context.getString(R.string.haf_nav_title_network_map));
        scheduleNavigateAndRun(parentPage, () -> selectedMap = null);
    }


    /**
     * The view hierarchy and adapter are built only on the first call and reused after that. The
     * availability observer is registered on every call, because it is tied to the current view
     * lifecycle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_network_overview, container, false);
            swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
            if (swipeRefresh != null) {
                swipeRefresh.setOnRefreshListener(new RefreshListener());
                ViewUtils.applyAccentColor(swipeRefresh);
                // Pull-to-refresh is enabled under the same two conditions that control the
                // refresh menu action in the constructor.
                swipeRefresh.setEnabled(AppConfig.sharedInstance.hasPullToRefresh()
                        && !AppConfig.instance.settings.getBoolean("OFFLINE_ONLY", false));
            }

            // ------------------- setup list view : begin --------------------
            listView = rootView.findViewById(R.id.list_networkplans);
            listView
                    .setLayoutManager(new LinearLayoutManager(inflater.getContext()));
            // Rows of view type 1 get no divider; every other row type does.
            listView.addItemDecoration(new DividerItemDecoration(inflater.getContext()) {
                @Override
                public boolean shouldDrawDivider(int position) {
                    return adapter.getItemViewType(position) != 1;
                }
            });
            adapter = new NetworkListAdapter(getContext(), type, showHeaders, previewImageRes, fallbackImageRes);

            // bundled offline plans that are not installed yet are installed before the list is shown
            boolean cacheReady = true;
            // The scan stops at the first map row (view type 0) that is zipped, has a matching
            // name.zip in the assets' tiles folder, and is not yet downloaded. One such map is
            // enough to hand the attach step to DownloadThread. Example: a map named X with asset
            // tiles/X.zip and no download sets cacheReady to false.
            if (AppConfig.instance.settings.getBoolean("NETWORKMAP_INIT_OFFLINE_PLANS", false)) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (adapter.getItemViewType(i) == 0) {
                        MapNetwork networkMap = (MapNetwork) adapter.getItem(i);
                        if (networkMap.isZipped() && hasOfflineTile(networkMap.getName() + ".zip") && !networkMap.isDownloaded()) {
                            cacheReady = false;
                            break;
                        }
                    }
                }
            }
            // Until the adapter is attached, the list shows no rows.
            if (cacheReady) {
                listView.setAdapter(adapter);
            } else {
                new DownloadThread().start();
            }
            // These listeners are assigned on both paths, whether the adapter is attached here or
            // later by DownloadThread.
            adapter.clickListener = this::downloadMap;
            adapter.longClickListener = new MapActionListener();
            adapter.listener = this::removeMap;
            // ------------------- setup list view : end --------------------

        }
        // reload the list whenever the product availability changes
        SimpleProductAvailabilityChecker checker = SimpleProductAvailabilityChecker.getInstance(requireContext());
        // Any change in product availability reloads the adapter's items. With the view lifecycle as
        // owner, observation ends when the fragment's view is destroyed.
        Transformations.map(checker.availability, data ->
                checker.loadAvailability(null, null, data)
        ).observe(getViewLifecycleOwner(), list -> {
            // The adapter rebuilds its own items, and notifyDataSetChanged redraws every row.
            adapter.reload();
            adapter.notifyDataSetChanged();
        });

        return rootView;
    }

    /**
     * Installs the offline plans bundled in the assets and shows the list afterwards.
     */
    public class DownloadThread extends Thread implements HintLifecycle {
        /**
         * expected counts the install tasks started by run, and completed counts those that have
         * reported back. run waits on lock until the two match.
         */
        public int expected = 0;
        public int completed = 0;
        public final Object lock = new Object();

        /**
         * Runs off the main thread. It turns on the refresh indicator through the main looper and
         * starts a MapDownloadTask for each bundled archive not yet installed. It blocks until
         * each one reports back, deletes every zipped map that is not up to date, then attaches
         * the adapter and stops the indicator on the main thread. An interrupt ends the wait
         * early, but cleanup and attach still run.
         */
        @Override
        public void run() {
            // When the setting is off, run returns at once, and the attach step at the end is
            // skipped as well.
            if (!AppConfig.instance.settings.getBoolean("NETWORKMAP_INIT_OFFLINE_PLANS", false)) {
                return;
            }

            if (swipeRefresh != null) {
                new Handler(Looper.getMainLooper()).post(() -> swipeRefresh.setRefreshing(true));
            }

            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItemViewType(i) == 0) {
                    MapNetwork networkMap = (MapNetwork) adapter.getItem(i);
                    if (networkMap.isZipped() && hasOfflineTile(networkMap.getName() + ".zip") && !networkMap.isDownloaded()) {
                        // The target folder, the parent of the first map's file path, is created
                        // only before the first task. If mkdirs fails, the scan stops with
                        // expected still 0, so the wait below ends at once.
                        if (expected == 0) {
                            File dir = new File(networkMap.getFilePath()).getParentFile();
                            if (dir != null && !dir.exists()) {
                                if (!dir.mkdirs()) {
                                    break;
                                }
                            }
                        }
                        ++expected;
                        // This thread is the HintLifecycle for each task's callback. Every task
                        // must end in onError or onComplete for completed to reach expected.
                        new MapDownloadTask(getContext(), networkMap.new DownloadCallback(this), networkMap.new ProgressListener()).start();
                    }
                }
            }
            // The loop copes with spurious wakeups and with a notify sent while expected was still
            // growing. With no tasks, 0 equals 0 and nothing waits.
            synchronized (lock) {
                while (completed < expected) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }

            // Cleanup covers every zipped map in the list, not only those installed by this
            // thread.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItemViewType(i) == 0) {
                    MapNetwork networkMap = (MapNetwork) adapter.getItem(i);
                    if (networkMap.isZipped() && !networkMap.isUpToDate()) {
                        networkMap.delete();
                    }
                }
            }
            // Views may only be changed on the main thread, hence the post.
            new Handler(Looper.getMainLooper()).post(() -> {
                listView.setAdapter(adapter);
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
            });
        }

        /**
         * A failed install counts as finished just like onComplete, so an error cannot leave run
         * waiting forever. notify wakes run's single waiter once the count reaches expected.
         */
        @Override
        public void onError(TaskResult result) {
            synchronized (lock) {
                ++completed;
                if (completed == expected) {
                    lock.notify();
                }
            }
        }

        @Override
        public void onComplete() {
            synchronized (lock) {
                ++completed;
                if (completed == expected) {
                    lock.notify();
                }
            }
        }
    }

    /**
     * Tests whether asset tiles/<name> exists by opening it. Any exception from open means absent;
     * otherwise the stream is closed at once and true is returned. Example: X.zip is looked up as
     * tiles/X.zip.
     */
    public final boolean hasOfflineTile(String name) {
        AssetManager amgr = requireContext().getAssets();
        Closeable input;
        try {
            input = amgr.open("tiles" + File.separator + name);
        } catch (Exception e) {
            return false;
        }
        if (input != null) {
            try {
                input.close();
            } catch (Throwable ignored) {
            }
        }
        return true;
    }

    /**
     * Acts only for downloaded maps and asks for confirmation before deleting their offline data.
     * After deletion the row is refreshed. If maps are enabled and the deleted map was the
     * selected one, the selection is cleared and the map view is made visible again.
     */
    public class MapActionListener implements NetworkListAdapter.OnItemClickListener {
        @Override
        public void onItemClick(final MapNetwork networkMap) {
            if (networkMap.isDownloaded()) {
                new AlertDialog.Builder(requireContext())
                        .setMessage(R.string.haf_network_delete_message)
                        .setNegativeButton(R.string.haf_cancel, (dialog, which) -> dialog.dismiss())
                        .setPositiveButton(de.talnolor.android.R.string.haf_ok, (di, i) -> {
                            networkMap.delete();
                            notifyMapChanged(networkMap.getId());
                            if (AppUtils.mapsEnabled && networkMap.equals(selectedMap)) {
                                selectedMap = null;
                                getMapNavigator().setMapVisible(true);
                            }
                        })
                        .create().show();
            }
        }
    }

    /**
     * This class implements the refresh request to the server after the SwipeRefreshingLayout was
     * used
     */
    public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        /**
         * The swipe gesture already shows the indicator, so unlike refreshMaps this does not call
         * setRefreshing. RefreshCallback turns it off when the refresh ends.
         */
        @Override
        public void onRefresh() {
            SimpleProductAvailabilityChecker.refresh(requireContext(), new RefreshCallback(NetworkMapFragment.this), true);
        }
    }

    /**
     * Menu-driven refresh: turns the indicator on by hand and starts the same availability
     * refresh. Its RefreshCallback stops the indicator on both success and error.
     */
    public void refreshMaps() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
        SimpleProductAvailabilityChecker.refresh(requireContext(), new RefreshCallback(this), true);
    }
}
