/*
 * Lists map locations for the area shown on a BasicMapScreen, sorted by distance. reloadData shows
 * the loading state, drops any earlier toast and task, and starts a LocationLoadTask. That task
 * searches either over boundsPoints or, when centerPoint is set, around that point. LoadCallback
 * posts the result to the main thread, sorts it and gives it to the LocationAdapter. Sorting and
 * each row's distance label both use distanceFromCenter. Reloads come from onResume, from zoom
 * while resumed, and from map state events through the listener registered in onCreateView and
 * removed in onDestroyView.
 */
package app.map.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.connection.display.BitmapUtils;
import app.connection.display.FragmentRegistry;
import app.connection.display.GeoUtils;
import app.connection.display.LocationIconFactory;
import app.map.HintItem;
import app.map.hint.LocationLoadTask;
import app.map.hint.MapStateManager;
import app.map.overlay.MapModeController;
import app.map.view.MapHighlightParams;
import app.util.HafasUtils;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.ui.view.EmptyAdapterView;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class MapListFragment extends Fragment {

    public final int maxDistance;
    public BasicMapScreen mapScreen;
    public MapModeController selectionModel;
    /**
     * Corner points of the search area; distanceFromCenter reads indexes 0 and 1 when centerPoint
     * is null. Initially it is the map state manager's visiblePoints array reference itself.
     */
    public GeoPoint[] boundsPoints;
    /**
     * Registered with the map state manager in onCreateView and removed in onDestroyView.
     */
    public MapStateManager.StateListener mapListener;
    public Context context;
    public ListView listView;
    public LocationAdapter adapter;
    public LocationLoadTask loadTask;
    public EmptyAdapterView emptyView;
    /**
     * Applied as the list's bottom padding only in onCreateView, so it must be set before the view
     * is created to take effect.
     */
    public int bottomPadding;
    /**
     * The single toast kept so that a reload or a new error cancels the previous one.
     */
    public Toast toast;
    public TextView distanceLabel;
    /**
     * Comparators by name; only "DISTANCE" is put, and LoadCallback looks it up.
     */
    public Map<String, Comparator<HintItem>> comparators = new HashMap<>();
    public GeoPoint referencePoint;
    /**
     * When set, loading searches around this point and distances are measured from it; null means
     * the middle of boundsPoints is used.
     */
    public GeoPoint centerPoint = null;

    public MapListFragment(Context context, @NonNull BasicMapScreen mapScreen, @NonNull MapModeController selectionModel) {
        this.context = context;
        this.mapScreen = mapScreen;
        this.maxDistance = 500;
        this.selectionModel = selectionModel;
        this.boundsPoints = mapScreen.mapStateManager.visiblePoints;
        // Created here but only added to the listener list in onCreateView.
        mapListener = new ScreenUpdateListener();
        comparators.put("DISTANCE", distanceComparator);
        synchronized (FragmentRegistry.getInstance()) {
        }
    }

    /**
     * Orders items by ascending distance from the current center. Example: 120 and 450 give -330,
     * so the 120 item comes first. Collections.sort is stable, so equal distances keep their
     * loaded order.
     */
    public Comparator<HintItem> distanceComparator = new Comparator<HintItem>() {
        @Override
        public int compare(HintItem first, HintItem second) {
            int distanceA = distanceFromCenter(MapListFragment.this, first.location);
            int distanceB = distanceFromCenter(MapListFragment.this, second.location);
            return distanceA - distanceB;
        }
    };

    /**
     * Uses centerPoint if set, otherwise the plain average of the two bounds corners. Example:
     * latitudes 52.0 and 52.2 and longitudes 13.0 and 13.4 give a center of 52.1, 13.2. The
     * computed midpoint is not stored, so it is recomputed on each call.
     */
    public static int distanceFromCenter(MapListFragment screen, Location location) {
        GeoPoint centerPoint = screen.centerPoint;
        if (centerPoint == null) {
            GeoPoint[] bounds = screen.boundsPoints;
            double lat = (bounds[0].getLatitude() + bounds[1].getLatitude()) / 2;
            double lng = (bounds[0].getLongitude() + bounds[1].getLongitude()) / 2;
            centerPoint = new GeoPoint(lat, lng);
        }
        return GeoUtils.distance(location.getPoint(), centerPoint);
    }

    public static void setLoading(MapListFragment fragment, boolean loading) {
        // Posting lets callers on any thread change visibility. A call made on the main thread
        // still runs after the current message.
        new Handler(Looper.getMainLooper()).post(new ListVisibilityUpdater(fragment, loading));
    }

    public final void reloadData() {
        // The loading state is shown before the new task starts, hiding the stale list.
        new Handler(Looper.getMainLooper()).post(new ListVisibilityUpdater(this, true));

        if (toast != null) {
            toast.cancel();
        }

        if (loadTask != null) {
            // The previous task is asked to stop; loadTask only ever holds the newest one.
            loadTask.interrupt();
        }

        // Bounds mode without a center; otherwise a search around centerPoint with a fixed 1000
        // passed as the radius argument.
        if (centerPoint == null) {
            loadTask = new LocationLoadTask(context, new LoadCallback(), mapScreen.mapView, mapScreen.mapStateManager, boundsPoints, true);
        } else {
            loadTask = new LocationLoadTask(context, new LoadCallback(), mapScreen.mapView, mapScreen.mapStateManager, null, centerPoint, 1000, true);
        }
        loadTask.start();
    }

    /**
     * Unregisters the current listener, then registers the new one. Null is allowed and just
     * unregisters.
     */
    public void setMapListener(MapStateManager.StateListener listener) {
        MapStateManager.StateListener currentListener = this.mapListener;
        if (currentListener != null) {
            mapScreen.mapStateManager.listenerList.entries.remove(currentListener);
        }
        if (listener != null) {
            mapScreen.mapStateManager.listenerList.add(listener);
        }
        this.mapListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.haf_map_list_fragment, container, false);

        distanceLabel = view.findViewById(de.talnolor.common.R.id.text_distance_descr);
        String waitForGps = context.getString(de.talnolor.common.R.string.haf_tablemapview_distance_descr_center);
        // Until something else changes it, the label shows the center description inserted into
        // the prefix format.
        String distanceText = context.getString(de.talnolor.common.R.string.haf_tablemapview_distance_descr_prefix, waitForGps);
        distanceLabel.setText(distanceText);

        emptyView = view.findViewById(de.talnolor.common.R.id.text_error_message);
        String emptyMessage = context.getString(de.talnolor.common.R.string.haf_message_map_no_data);
        emptyView.setText(emptyMessage);

        listView = view.findViewById(de.talnolor.common.R.id.list_map_station);

        // Clicks are handled only when the selection model offers a mode list; the listener checks
        // this again at click time.
        if (selectionModel.isModeListAvailable()) {
            listView.setOnItemClickListener(new ItemClickListener());
        }

        adapter = new LocationAdapter(context);
        listView.setAdapter(adapter);
        listView.setPadding(0, 0, 0, bottomPadding);

        // From here on, map state changes reload the list until onDestroyView removes the
        // listener.
        mapScreen.mapStateManager.listenerList.add(mapListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        mapScreen.mapStateManager.removeListener(mapListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list matches the map area as it is now.
        reloadData();
    }

    /**
     * A single uncentered point becomes the search center. Any other set of points clears the
     * center and uses their bounds. Example: one point with isCentered false searches around it,
     * while two points search their bounding area. Null points change nothing. When the fragment
     * is not resumed, the new area is picked up by onResume's reload.
     */
    public void zoom(MapHighlightParams params) {
        if (params.points != null) {
            if (!params.isCentered() && params.points.length == 1) {
                centerPoint = params.points[0];
            } else {
                centerPoint = null;
                boundsPoints = GeoUtils.computeBounds(params.points);
            }

            if (isResumed()) {
                reloadData();
            }
        }
    }

    public class LoadCallback implements LocationLoadTask.Callback {

        @Override
        public void onResult(Vector<HintItem> items) {
            // Copied to a final local so the posted runnable can use it on the main thread.
            final Vector<HintItem> item = items;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (item == null) {
                        // A null result empties the list.
                        adapter.items.clear();
                    }
                    else {
                        // Sorting happens on the main thread, where the center fields are changed.
                        Collections.sort(item, comparators.get("DISTANCE"));
                        // The adapter takes the sorted vector itself rather than a copy.
                        adapter.items = item;
                    }
                    adapter.notifyDataSetChanged();
                    // Cleared only after the adapter has changed, so the visibility update sees
                    // the new item count.
                    setLoading(MapListFragment.this, false);
                    int limit = maxDistance;
                }
            });
        }

        @Override
        public void onFinished() {
        }

        /**
         * On failure, the message replaces any earlier toast and the loading state ends. Items
         * already in the adapter are kept, so an earlier list stays visible.
         */
        @Override
        public void onError() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String fail = context.getString(de.talnolor.common.R.string.haf_map_list_load_fail);
                    if (toast != null) {
                        toast.cancel();
                    }

                    toast = Toast.makeText(context, fail, Toast.LENGTH_SHORT);
                    toast.show();
                    setLoading(MapListFragment.this, false);
                }
            });
        }
    }

    public class LocationAdapter extends BaseAdapter {
        public Context context;
        /**
         * Starts as an empty list until the first result replaces it.
         */
        public List<HintItem> items = Collections.emptyList();

        public LocationAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup group) {
            ViewHolder holder;

            // Rows are inflated once and then recycled; the holder in the tag avoids repeated view
            // lookups.
            if (view == null) {
                view = LayoutInflater.from(group.getContext()).inflate(R.layout.haf_view_map_list_item, group, false);
                holder = new ViewHolder();
                holder.icon = view.findViewById(de.talnolor.common.R.id.image_map_product_icon);
                holder.nameView = view.findViewById(de.talnolor.common.R.id.text_map_location_name);
                holder.distanceView = view.findViewById(de.talnolor.common.R.id.text_map_distance);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Location location = items.get(position).location;

            holder.nameView.setText(location.getName());
            holder.icon.setImageBitmap(BitmapUtils.toBitmap(new LocationIconFactory(context, location).getIcon()));

            // Recomputed from the current center on each bind, so the label matches the sort order
            // unless the center changed after sorting.
            int distance = distanceFromCenter(MapListFragment.this, location);
            holder.distanceView.setText(HafasUtils.formatDistance(context, distance));

            return view;
        }
    }

    public class ScreenUpdateListener implements MapStateManager.StateListener {

        @Override
        public void onStateChanged(String eventType) {
            // Position updates alone do not reload the list; every other event type does.
            if ("CURRENT_POSITION".equals(eventType))
                return;

            reloadData();
        }
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView distanceView;
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> av, View view, int position, long id) {
            if (selectionModel.isModeListAvailable()) {
                // The row position indexes adapter.items directly, since the list shows them in
                // that order.
                Location item = adapter.items.get(position).location;
                mapScreen.showLocation(item, true);
                // Passes the currently selected mode back to the selection model after the
                // location is shown.
                selectionModel.selectMapMode(selectionModel.getSelectedMode());
            }
        }
    }
}
