/*
 * Feeds a RecyclerView with a mixed list of map network entries. The list holds an optional
 * section of web-view links read from app configuration, then network groups, each optionally
 * preceded by a header, followed by their networks. reload rebuilds the item list together with
 * two position lists that getItemViewType uses to tell headers (type 1) and web-view rows (type 2)
 * from network rows (type 0). Network rows show title, validity, author and a download state
 * driven by downloadProgress, and a partial rebind with the lock payload refreshes only that
 * state. Taps, long presses and the cancel button are reported through three optional
 * OnItemClickListener fields.
 */
package app.maps.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.main.AppConfig;
import app.connection.display.ViewUtils;
import app.map.hint.MapNetwork;
import app.map.hint.MapNetworkGroup;
import app.map.hint.PreviewImageTask;
import app.map.overlay.SimpleProductAvailabilityChecker;

import de.talnolor.common.R;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NetworkListAdapter extends RecyclerView.Adapter {

    // payload for updates that only refresh the download state of an item
    public final static Object lock = new Object();

    /**
     * Holds MapNetwork, MapNetworkGroup (including GroupEntry) and WebViewEntry objects; binding
     * casts by view type, so an index listed in groupPositions must hold a group and one in
     * webViewPositions a WebViewEntry.
     */
    public List<Object> items = new LinkedList<>();
    public List<Integer> groupPositions = new LinkedList<>();
    public List<Integer> webViewPositions = new LinkedList<>();
    /**
     * When non-null, reload loads only the network groups whose key starts with this prefix.
     */
    public String filterPrefix;
    public Context context;
    /**
     * Prefix for the configuration keys of the web-view section; the constructor leaves it null,
     * so that section is built only after it is set to a non-empty value.
     */
    public String preferenceKey;
    /**
     * When true, reload inserts a header row before each network group and before the web-view
     * section.
     */
    public boolean showHeaders;
    /**
     * Shared across instances; Locale.getDefault() is read once, when the class is initialised.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("d. MMM yyyy", Locale.getDefault());
    /**
     * When non-zero, network rows show this fixed image and no preview is loaded.
     */
    public int previewImageRes = 0;
    public int fallbackImageRes = 0;
    /**
     * clickListener receives taps on a network row, longClickListener receives long presses, and
     * listener receives taps on the cancel button shown during a download.
     */
    public @Nullable OnItemClickListener clickListener, longClickListener, listener;

    /**
     * Maps a network id to a download percentage, and a present entry makes the progress bar and
     * cancel button visible; it defaults to an immutable empty map, so a new map has to be
     * assigned rather than written into.
     */
    public Map<String, Integer> downloadProgress = Collections.emptyMap();

    public NetworkListAdapter(Context context, String filterPrefix, boolean showHeaders, int previewImageRes, int fallbackImageRes) {
        this.context = context;
        this.filterPrefix = filterPrefix;
        this.preferenceKey = null;
        this.showHeaders = showHeaders;

        this.previewImageRes = previewImageRes;
        this.fallbackImageRes = fallbackImageRes;

        // Network rows keep their id across reloads because getItemId derives it from the network
        // id.
        setHasStableIds(true);
    }

    /**
     * One holder type serves all three layouts; views absent from a layout come back null from
     * findViewById, which is why binding checks most fields for null.
     */
    public class NetworkItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView previewImage;
        public TextView titleView;
        public TextView stateView;
        public TextView validationView;
        public TextView authorView;
        public ProgressBar progressBar;
        public View cancelButton;

        public NetworkItemViewHolder(@NonNull View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.image_network_preview);
            titleView = itemView.findViewById(R.id.text_network_title);
            stateView = itemView.findViewById(R.id.text_network_state);
            validationView = itemView.findViewById(R.id.text_network_validation);
            authorView = itemView.findViewById(R.id.text_network_author);
            progressBar = itemView.findViewById(R.id.progress_network_loading);
            cancelButton = itemView.findViewById(R.id.progress_network_cancel);
        }
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        // viewType comes from getItemViewType: 1 is a group header, 2 a web-view entry, and
        // anything else a network line.
        if (viewType == 1) {
            layout = de.talnolor.android.R.layout.haf_view_network_group;
        } else if (viewType == 2) {
            layout = de.talnolor.android.R.layout.haf_view_network_webview;
        } else {
            layout = de.talnolor.android.R.layout.haf_view_network_line;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layout, parent, false);

        return new NetworkItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty payload list means a full bind.
        onBindViewHolder((NetworkItemViewHolder) holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        onBindViewHolder((NetworkItemViewHolder) holder, position, payloads);
    }

    /**
     * Network rows are bound fully for an empty payload list and only get their download state
     * refreshed when the payloads contain lock; any other non-empty payload list leaves the row
     * untouched, and header and web-view rows ignore payloads.
     */
    public void onBindViewHolder(@NonNull NetworkItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        Object item = items.get(position);

        if (getItemViewType(position) == 0) {
            if (payloads.isEmpty()) {
                /* MAP ITEM */
                MapNetwork networkItem = (MapNetwork)item;
                holder.itemView.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onItemClick(networkItem);
                    }
                });

                holder.itemView.setOnLongClickListener(v -> {
                    if (longClickListener != null) {
                        longClickListener.onItemClick(networkItem);
                    }
                    return true;
                });

                Resources resources = context.getResources();

                // A fixed previewImageRes is shown centred; otherwise a placeholder
                // (fallbackImageRes or the default background) is shown while PreviewImageTask
                // loads the network's preview.
                if (holder.previewImage != null) {
                    if (previewImageRes != 0) {
                        holder.previewImage.setImageResource(previewImageRes);
                        holder.previewImage.setScaleType(ImageView.ScaleType.CENTER);
                    } else {
                        holder.previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        if (fallbackImageRes != 0) {
                            holder.previewImage.setImageResource(fallbackImageRes);
                        } else {
                            holder.previewImage.setImageResource(de.talnolor.android.R.drawable.haf_bg_network_preview);
                        }

                        // A recycled view may still carry the task for its previous item in its
                        // tag; cancel(false) lets that task finish its background work, but
                        // AsyncTask then skips its onPostExecute.
                        if (holder.previewImage.getTag() instanceof AsyncTask) {
                            ((AsyncTask) holder.previewImage.getTag()).cancel(false);
                        }
                        AsyncTask<Void, Void, Drawable> asyncTask = new PreviewImageTask(networkItem, holder.previewImage);
                        // The tag keeps the new task so the next bind of this view can cancel it.
                        holder.previewImage.setTag(asyncTask);
                        asyncTask.execute();
                    }
                }

                ViewUtils.setTextSafely(holder.titleView, networkItem.getTitle(holder.titleView.getContext()));

                updateState(holder, networkItem);

                if (holder.validationView != null) {
                    if (networkItem.getValidSince() != null) {
                        holder.validationView.setVisibility(View.VISIBLE);
                        // The validity date is formatted with the shared dateFormat pattern: day,
                        // abbreviated month and year.
                        holder.validationView.setText(resources.getString(R.string.haf_network_valid_since, dateFormat.format(networkItem.getValidSince().toDate())));
                    } else {
                        ViewUtils.setVisibilityOrDefault(holder.validationView, false, View.GONE);
                    }
                }

                if (holder.authorView != null) {
                    if (networkItem.getAuthor() != null) {
                        holder.authorView.setVisibility(View.VISIBLE);
                        holder.authorView.setText(resources.getString(R.string.haf_network_author, networkItem.getAuthor()));
                    } else {
                        ViewUtils.setVisibilityOrDefault(holder.authorView, false, View.GONE);
                    }
                }
            } else if (payloads.contains(lock)) {
                /* PARTIAL UPDATE */
                updateState(holder, (MapNetwork)item);
            }
        } else if (getItemViewType(position) == 2) {
                // Title and subtitle are resolved from the resource ids stored in the entry, using
                // the entry's own context.
                WebViewEntry webViewItem = ((WebViewEntry) item);
                if (holder.titleView != null)
                    if (webViewItem.context.getString(webViewItem.titleRes) != null)
                        holder.titleView.setText(webViewItem.context.getString(webViewItem.titleRes));
                if (holder.validationView != null)
                    if (webViewItem.context.getString(webViewItem.subtitleRes) != null)
                        holder.validationView.setText(webViewItem.context.getString(webViewItem.subtitleRes));
        } else { // group item
            // GroupEntry rows take their title from a string resource; plain groups fall back to
            // getName when getTitle is null.
            MapNetworkGroup groupItem = ((MapNetworkGroup) item);
            if (holder.titleView != null) {
                if(groupItem.getTitle() != null)
                    holder.titleView.setText(groupItem.getTitle());
                else
                    holder.titleView.setText(groupItem.getName());
            }
        }
    }

    /**
     * Sets the state line, progress bar and cancel button from downloadProgress; it runs on full
     * binds and on lock partial updates.
     */
    public final void updateState(NetworkItemViewHolder holder, MapNetwork networkItem) {
        Integer progress = downloadProgress.get(networkItem.getId());

        // No state text is written for networks whose size is 0 or less.
        if (holder.stateView != null && networkItem.getSize() > 0) {
            // An inactive network with no progress entry, or with progress 100, shows the inactive
            // text with its size divided by 1024 twice; a size of 3145728 gives 3.0.
            if (!networkItem.isActive() && (progress == null || progress == 100)) {
                holder.stateView.setText(holder.stateView.getResources().getString(R.string.haf_network_state_inactive, networkItem.getSize() / 1024.0 / 1024.0));
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.haf_map_download_available));
            } else {
                // Otherwise an ongoing download shows its percentage, and an active network
                // without progress shows the active text with its size.
                if (progress != null) {
                    holder.progressBar.setProgress(progress);
                    holder.stateView.setText(holder.stateView.getResources().getString(R.string.haf_network_downloading_item, progress));
                    holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.haf_map_download_complete));
                } else {
                    holder.stateView.setText(holder.stateView.getResources().getString(R.string.haf_network_state_active, networkItem.getSize() / 1024.0 / 1024.0));
                    holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.haf_map_download_complete));
                }
            }
        }

        // The progress bar and cancel button are shown whenever an entry exists in
        // downloadProgress, including at 100.
        ViewUtils.setVisibilityOrDefault(holder.progressBar, progress != null, View.GONE);
        ViewUtils.setVisibilityOrDefault(holder.cancelButton, progress != null, View.GONE);
        // The cancel listener is set on every call, so after a rebind it reports the network
        // currently bound.
        holder.cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(networkItem);
            }
        });
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        Object item = items.get(position);
        if (item instanceof MapNetwork) {
            // Network ids are hashed as strings, so the same network keeps its id across reloads.
            return String.valueOf(((MapNetwork) item).getId()).hashCode();
        }
        // Other rows use the identity hash, which changes when reload creates new objects.
        return System.identityHashCode(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Group positions are checked first, so a position listed in both lists counts as a
        // header.
        return groupPositions.contains(position) ? 1 : webViewPositions.contains(position) ? 2 : 0;
    }

    /**
     * Rebuilds items and both position lists from configuration and from
     * SimpleProductAvailabilityChecker; it calls no notify method, so the caller has to notify the
     * adapter afterwards.
     */
    public void reload() {
        // New lists are assigned rather than the old ones cleared.
        items = new LinkedList<>();
        groupPositions = new LinkedList<>();
        webViewPositions = new LinkedList<>();

        if (!TextUtils.isEmpty(this.preferenceKey)) {
            // The header is added only when the configured key names an existing string resource.
            if (showHeaders && getStringResId(AppConfig.sharedInstance.getString(preferenceKey + "_WEBVIEW_GROUP_KEY_NAME", null)) != 0) {
                items.add(new GroupEntry(context, getStringResId(AppConfig.sharedInstance.getString(preferenceKey + "_WEBVIEW_GROUP_KEY_NAME", null))));
                groupPositions.add(items.size() - 1);
            }
            //webview data from configuration.
            int index = 0;
            // Entries are read for indexes 0, 1, 2 and so on until the first index with no
            // setting, so a gap ends the loop.
            while(AppConfig.sharedInstance.hasSetting(preferenceKey + "_WEBVIEW_ENTRY" + index)) {
                String[] texts = AppConfig.sharedInstance.getStringArray(preferenceKey + "_WEBVIEW_ENTRY" + index, "");
                String url = AppConfig.sharedInstance.getStringOrNull(preferenceKey + "_WEBVIEW_ENTRY_URL" + index);
                // An entry needs exactly two texts that both name string resources, plus a
                // non-empty URL; otherwise it is skipped, but the index still advances.
                if (texts.length == 2 && getStringResId(texts[0]) != 0 && getStringResId(texts[1]) != 0 && !TextUtils.isEmpty(url)) {
                    items.add(new WebViewEntry(context, getStringResId(texts[0]), getStringResId(texts[1]), url));
                    webViewPositions.add(items.size() - 1);
                }
                index++;
            }

            //remove group if there are no web view entries
            if (showHeaders && webViewPositions.isEmpty()) {
                items.clear();
                groupPositions.clear();
                webViewPositions.clear();
            }

        }


        // A null value is treated as no groups.
        Map<String, MapNetworkGroup> networks = SimpleProductAvailabilityChecker.getInstance(context).networkGroups.getValue();
        for (Map.Entry<String, MapNetworkGroup> group : (networks == null ? Collections.<String, MapNetworkGroup>emptyMap() : networks).entrySet()) {
            // Groups are added in the map's iteration order.
            if (filterPrefix != null && !group.getKey().startsWith(filterPrefix)) {
                continue;
            }

            if (showHeaders) {
                items.add(group.getValue());
                groupPositions.add(items.size() - 1);
            }

            // The group's networks follow its header directly and go into no position list, which
            // makes them type 0.
            List<?> groupItems = SimpleProductAvailabilityChecker.getNetworks(context, group.getKey(), null);
            items.addAll(groupItems);
        }
    }

    /**
     * Returns 0 for a null or empty key, and getIdentifier also returns 0 when no string resource
     * of that name exists.
     */
    public final int getStringResId(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }

        String packageName = context.getApplicationInfo().packageName;
        return context.getResources().getIdentifier(key, "string", packageName);
    }

    /**
     * Header for the web-view section; its title comes from the given string resource instead of
     * group data.
     */
    public class GroupEntry extends MapNetworkGroup {
        public int titleResId;

        public GroupEntry(Context context, int titleResId) {
            super(context, null);
            this.titleResId = titleResId;
        }

        @Override
        public String getTitle() {
            return NetworkListAdapter.this.context.getString(titleResId);
        }
    }

    /**
     * Row data for a configured web-view link: title and subtitle resource ids plus the target
     * URL.
     */
    public class WebViewEntry {
        public Context context;
        public int titleRes;
        public int subtitleRes;
        public String url;

        public WebViewEntry(Context context, int titleRes, int subtitleRes, String url) {
            this.context = context;
            this.titleRes = titleRes;
            this.subtitleRes = subtitleRes;
            this.url = url;
        }
    }

    /**
     * Each tap, long-press and cancel callback passes the MapNetwork of its row.
     */
    public interface OnItemClickListener {
        @MainThread
        void onItemClick(MapNetwork item);
    }
}
