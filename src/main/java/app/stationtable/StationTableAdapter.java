/*
 * Turns a board state into a flat list of station table rows for a RecyclerView and binds each row
 * to a view holder chosen by its layout resource. View model callbacks (onBoardStateChanged,
 * onGroupedChanged, onFilteredChanged, onResultChanged) pick an item list builder, rebuild the
 * shared items list, record where the footer sits in it and update flags on the single footer
 * item. Item ids combine the item class with a per-item key, so RecyclerView can match rows across
 * rebuilds. While the adapter is attached, a task on the main looper rebinds time rows and
 * refreshes the list at each minute boundary. Several holders observe item data through the weakly
 * held lifecycle owner and bind nothing until one is available.
 */
package app.stationtable;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.stationtable.items.BoardState;
import app.stationtable.items.DefaultListBuilder;
import app.stationtable.items.EntryItem;
import app.stationtable.items.GroupHeaderItem;
import app.stationtable.items.GroupedEntryItem;
import app.stationtable.items.GroupedStationTableBuilder;
import app.stationtable.items.ItemListBuilder;
import app.stationtable.items.LocationHeaderItem;
import app.stationtable.items.MultiStationItem;
import app.stationtable.items.NoMatchStationTableItems;
import app.stationtable.items.StationTableDateItem;
import app.stationtable.items.StationTableFooterItem;
import app.stationtable.items.StationTableItem;
import app.stationtable.items.StationTableItem2;
import app.stationtable.items.TextItem;

import app.data.model.Identifiable;
import app.data.model.JourneyItem;
import app.data.model.JourneyList;
import app.data.model.Resource;
import app.data.model.ResultStatus;

import app.connection.display.TimeSource;
import app.connection.display.ViewHolderBinder;
import app.connection.display.ViewUtils;

import app.main.AppConfig;
import app.core.base.resources.styles.IconStyles;
import app.ui.option.LoadedValue;
import app.ui.message.MessageClickListener;
import app.util.HafasUtils;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.ui.stationtable.view.StationTableEntryGroupedView;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.FavoriteAndDistanceView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.StopTimeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the station table. The view type of each item is its layout resource.
 * Every data change rebuilds the item list and notifies the whole data set.
 */
@MainThread
public class StationTableAdapter extends RecyclerView.Adapter {
    /**
     * Held weakly so the adapter does not keep the owner alive. While it is empty, the footer,
     * grouped-entry and multi-station holders skip binding, because their bindings need an owner
     * to observe data.
     */
    public WeakReference<LifecycleOwner> lifecycleOwner = new WeakReference<>(null);
    public final Context context;
    public final Handler mainHandler;
    /**
     * Posted on mainHandler while attached to a RecyclerView and removed again in
     * onDetachedFromRecyclerView.
     */
    public final MinuteRefreshTask minuteTicker;
    public final LocationHeaderItem headerHelper;
    public final ClickCallback clickCallback;
    /**
     * The rows currently shown, copied from the builder's result; the footer object appears here
     * as an ordinary row when the builder includes it.
     */
    public final List<StationTableItem2> items;
    public BoardState boardState;
    /**
     * Null when the last board state had no journey list, in which case applyFiltered only records
     * the new flag.
     */
    public ItemListBuilder itemListBuilder;
    /**
     * Index of footer in items, or -1 when indexOf does not find it; getItemId and onResultChanged
     * rely on it.
     */
    public int footerIndex;
    /**
     * A single footer instance lives as long as the adapter, so its flags and its filterResult
     * survive every rebuild of items.
     */
    public final StationTableFooterItem footer;
    public boolean groupedDepartures;
    public boolean filtered;

    /**
     * The click callback may be null if no click handling is needed.
     */
    public StationTableAdapter(@NonNull Context context, @Nullable ClickCallback clickCallback, @Nullable View.OnClickListener onDatePickerClickedListener, @Nullable View.OnClickListener onFilterClickedListener)
    {
        // Bound to the main looper so the minute task always runs on the UI thread, whichever
        // thread creates the adapter.
        mainHandler = new Handler(Looper.getMainLooper());
        minuteTicker = new MinuteRefreshTask();
        items = new ArrayList<>();
        footerIndex = -1;
        groupedDepartures = false;
        filtered = false;
        this.context = context;
        this.clickCallback = clickCallback;
        headerHelper = new LocationHeaderItem(context);
        footer = new StationTableFooterItem(context, onDatePickerClickedListener, onFilterClickedListener);
        // RecyclerView throws if stable ids are switched on once observers are registered, so this
        // has to happen before the adapter is attached.
        setHasStableIds(true);
    }

    /**
     * Returns the owner, or null when none was set or it has already been collected.
     */
    public static LifecycleOwner getLifecycleOwner(StationTableAdapter adapter)
    {
        return adapter.lifecycleOwner.get();
    }

    /**
     * Combines the hash of the class name with the given key, so that equal keys of
     * different item classes give different identifiers.
     */
    public final long stableId(@NonNull Class cls, int key)
    {
        // Stays 0 for classes without a canonical name, such as anonymous or local classes, so
        // their id is just the key.
        long cid = 0L;
        String name = cls.getCanonicalName();
        if(name != null)
        {
            // The shift runs in int arithmetic before widening, so only the low 16 bits of the
            // hash survive, moved into the upper half and sign-extended to long. A hash of 3 gives
            // 196608, and a key of 5 then yields id 196613.
            cid = name.hashCode() << 16;
        }

        return cid + key;
    }

    /**
     * Applies the location of the given resource to the location header.
     */
    public void setHeaderInfo(Resource<? extends Identifiable> locationResource)
    {
        // A resource whose data is null leaves the header with its previous location.
        Identifiable loc = locationResource.data;
        if(loc != null)
        {
            headerHelper.setLocation(loc);
        }
    }

    public void onFilteredChanged(Boolean filtered)
    {
        // A null value counts as false. The realtime flag is read back from the field after
        // applyFiltered, so it matches the state the adapter actually holds.
        applyFiltered(filtered != null ? filtered : false);
        footer.setRealtimeFlag(this.filtered);
    }

    public void onGroupedChanged(StationTableViewModel2 viewModel, Boolean grouped)
    {
        // applyGrouped runs first so that updateFooterVisibility below sees the new grouping; the
        // footer's realtime flag copies the grouping value.
        applyGrouped(grouped != null ? grouped : false);
        footer.setHasRealtime(this.groupedDepartures);
        // Uses the view model's current journey result instead of waiting for a new one, so the
        // footer reflects the grouping at once.
        updateFooterVisibility(viewModel.getSearchRequest().getJourneyData().getValue());
    }

    public void onBoardStateChanged(StationTableViewModel2 viewModel, BoardState state)
    {
        // applyBoardState stores the state that updateFooterVisibility reads from boardState, so
        // these two calls must stay in this order.
        applyBoardState(state);
        updateFooterVisibility(viewModel.getSearchRequest().getJourneyData().getValue());
        if(state != null)
        {
            footer.setDayOfSearchFlags(state.showDayOfSearch, state.enableDayOfSearch);
        }
        else
        {
            // Without a board state both day-of-search flags are cleared.
            footer.setDayOfSearchFlags(false, false);
        }
    }

    public void onResultChanged(Resource<JourneyList> result)
    {
        updateFooterVisibility(result);
        // Only the footer row is redrawn; while footerIndex is -1 no row is notified.
        if(footerIndex >= 0)
        {
            notifyItemChanged(footerIndex);
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    /**
     * Stable ids are built from the item class and a key of the item.
     */
    @Override
    public long getItemId(int pos)
    {
        // The footer keeps a fixed id.
        if(pos == footerIndex)
        {
            // The footer answers 2147483646 wherever it sits, so moving it between rebuilds keeps
            // its identity.
            return Integer.MAX_VALUE - 1;
        }

        Object obj = items.get(pos);
        // Items of any class not handled below keep -1, the value of RecyclerView.NO_ID.
        long id = -1;
        if(obj instanceof StationTableItem)
        {
            id = stableId(StationTableItem.class, ((StationTableItem) obj).hashKey);
        }
        else if(obj instanceof StationTableDateItem)
        {
            id = stableId(StationTableDateItem.class, ((StationTableDateItem) obj).entryDate.toDayKey());
        }
        else if(obj instanceof GroupHeaderItem)
        {
            id = stableId(GroupHeaderItem.class, ((GroupHeaderItem) obj).headerId);
        }
        else if(obj instanceof MultiStationItem)
        {
            id = stableId(MultiStationItem.class, ((MultiStationItem) obj).locationWrapper.location.hashCode());
        }
        else if(obj instanceof LocationHeaderItem)
        {
            // The location header is keyed by its message adapter's hash, so its id stays the same
            // as long as that adapter object does.
            id = stableId(LocationHeaderItem.class, ((LocationHeaderItem) obj).adapter.hashCode());
        }

        return id;
    }

    /**
     * The view type is the layout resource of the item.
     */
    @Override
    public final int getItemViewType(int pos)
    {
        // Returning the layout id lets onCreateViewHolder inflate it directly and pick the holder
        // class by comparing it with known layouts.
        return items.get(pos).getLayoutId();
    }

    public void setFooterLoading(Boolean isLoading)
    {
        // A null value means not loading.
        footer.setLoadingFlag(isLoading != null ? isLoading : false);
    }

    public void setFooterExpanded(Boolean isExpanded)
    {
        // A null value counts as not expanded; expansion is stored in the footer's favourite flag.
        footer.setFavouriteFlag(isExpanded != null ? isExpanded : false);
    }

    public void setFooterCollapsed(Boolean isCollapsed)
    {
        // Inverted: a collapsed footer clears the filter flag, and a null value sets it as though
        // the footer were not collapsed.
        footer.setFilterFlag(isCollapsed != null ? !isCollapsed : true);
    }

    /**
     * Rebuilds the items from the current builder when the filter state changes.
     */
    public final void applyFiltered(boolean setFiltered)
    {
        // True exactly when the requested value differs from the current one: with filtered false
        // and setFiltered true, !false == true holds and the list is rebuilt; repeating the same
        // value does nothing.
        if(!filtered == setFiltered)
        {
            filtered = setFiltered;
            if(itemListBuilder != null)
            {
                // The existing builder refilters its own data, so no new builder is made from the
                // board state.
                List<StationTableItem2> resultList = itemListBuilder.applyFilter(setFiltered);
                items.clear();
                items.addAll(resultList);
                // Recomputed after each rebuild because filtering can move the footer or leave it
                // out.
                footerIndex = items.indexOf(footer);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds the items when the grouping changes.
     */
    public final void applyGrouped(boolean grouped)
    {
        // An unchanged grouping returns early; otherwise the whole builder is recreated from the
        // last board state, since grouped and default lists come from different builder classes.
        if(groupedDepartures != grouped)
        {
            groupedDepartures = grouped;
            applyBoardState(boardState);
        }
    }

    /**
     * Creates the item list builder matching the board state and the grouping, and rebuilds the items.
     */
    @UiThread
    public final void applyBoardState(@Nullable BoardState boardState)
    {
        this.boardState = boardState;
        JourneyList footerJourneys = boardState != null ? boardState.journeyList : null;
        // Replaced on every board state, even when the journey list is null; the observer that
        // FooterViewHolder attaches to filterResult receives this value and passes it to the
        // message list's setAdapter.
        footer.filterResult.setValue(new LoadedValue<>(footer.context, IconStyles.getInstance(footer.context).styles.get("WellaLinFooter"), footerJourneys));
        // Items and builder are reset first, so a state without journeys ends with an empty list.
        items.clear();
        itemListBuilder = null;
        if((boardState != null ? boardState.journeyList : null) != null)
        {
            // An empty message list selects the no-match builder, whatever the grouping.
            if(boardState.messages.isEmpty())
            {
                itemListBuilder = new NoMatchStationTableItems(context, boardState, footer);
            }
            else
            {
                // With messages present, the grouping flag chooses between the grouped and the
                // default builder; both share the header helper and the footer.
                itemListBuilder = groupedDepartures ?
                        new GroupedStationTableBuilder(context, boardState, headerHelper, footer)
                        : new DefaultListBuilder(context, boardState, headerHelper, footer);
            }
        }

        if(itemListBuilder != null)
        {
            // The current filter flag is passed in, so a rebuild keeps the filtered view.
            List<StationTableItem2> resultList = itemListBuilder.getItems(filtered);
            items.clear();
            items.addAll(resultList);
            footerIndex = items.indexOf(footer);
        }
        // Called even when no builder was made, so the emptied list also reaches the RecyclerView.
        notifyDataSetChanged();
    }

    /**
     * Updates the visibility of the footer from the search result and the feature flags.
     */
    public final void updateFooterVisibility(@Nullable Resource<JourneyList> result)
    {
        // Reads the board state stored by the last applyBoardState, not the journeys in the given
        // result.
        JourneyList journeyList = (boardState != null ? boardState.journeyList : null);
        // The footer shows only for a successful result. In grouped mode it also needs
        // GROUPED_DEPARTURES_RESULT_SCROLLABLE (default true). When
        // STATION_TABLE_NO_SCROLL_ON_EMPTY_FILTERED (default false) is on, it hides if there is no
        // journey list, or if messages are empty while the list holds journeys; with that flag on,
        // a successful ungrouped result of 4 journeys and no messages hides it.
        // boardState.messages is read only after journeyList proved non-null, which means
        // boardState is set.
        boolean showFooter = (result != null && result.status == ResultStatus.SUCCESS && (!groupedDepartures || AppConfig.sharedInstance.getBoolean("GROUPED_DEPARTURES_RESULT_SCROLLABLE", true)) && !(AppConfig.sharedInstance.getBoolean("STATION_TABLE_NO_SCROLL_ON_EMPTY_FILTERED", false) && (journeyList == null || (boardState.messages.isEmpty() && journeyList.size() > 0))));
        // The target is the footer's own hasFilter, which FooterViewHolder binds to the
        // container's visibility.
        footer.setIfChanged(footer.hasFilter, showFooter);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        // Running the tick at once rebinds the time rows and schedules the next run at the coming
        // minute boundary.
        minuteTicker.run();
    }

    /**
     * We can safely cast the passed objects since we supplied the view type, so this should work
     * fine. We call abstract bind methods since those are mapped properly then.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int pos)
    {
        StationTableViewHolder viewHolder2 = (StationTableViewHolder) viewHolder;
        StationTableItem2 item = items.get(pos);
        if(item instanceof GroupedEntryItem)
        {
            GroupedEntryItem item2 = (GroupedEntryItem) item;
            // A new listener is stored on the item before bind, so the holder reads an item whose
            // clickListener is already set.
            item2.clickListener = new EntryClickListener(item2);
        }
        else if(item instanceof EntryItem)
        {
            EntryItem item2 = (EntryItem) item;
            // This listener reports the journey from the item's view model rather than from a
            // field of the item.
            item2.clickListener = new GroupedEntryClickListener(item2);
        }
        viewHolder2.bind(item);
    }

    /**
     * The view types are layout resources, so they select the view holder to create.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, @LayoutRes int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        final View view = inflater.inflate(viewType, viewGroup, false);
        StationTableViewHolder viewHolder;
        if(viewType == R.layout.haf_view_stationtable_multi_group_header)
        {
            viewHolder = new MultiGroupHeaderViewHolder(view);
        }
        else if(viewType == R.layout.haf_view_stationtable_entry_group_header)
        {
            viewHolder = new GroupHeaderViewHolder(view);
        }
        else if(viewType == R.layout.haf_view_stationtable_overview_date)
        {
            viewHolder = new DateViewHolder(view);
        }
        else if(viewType == R.layout.haf_view_stationtable_entry_ungrouped)
        {
            viewHolder = new EntryViewHolder(view);
        }
        else if(viewType == R.layout.haf_view_stationtable_entry_grouped_view)
        {
            viewHolder = new GroupedEntryViewHolder(view);
        }
        else if(viewType == R.layout.haf_view_stationtable_overview_footer)
        {
            viewHolder = new FooterViewHolder(view);
        }
        else if(viewType == R.layout.haf_view_stationtable_text)
        {
            viewHolder = new TextViewHolder(view);
        }
        else if(viewType == R.layout.haf_view_stationtable_header_message_view)
        {
            viewHolder = new MessageViewHolder(view);
        }
        else
        {
            // Any layout without a branch above ends here, so a new item type also needs a
            // matching holder branch in this method.
            throw new IllegalStateException("Unknown view type for StationTableAdapter");
        }

        return viewHolder;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView)
    {
        super.onDetachedFromRecyclerView(recyclerView);
        // Stops the ticker so no refresh is posted while detached; attaching again restarts it.
        mainHandler.removeCallbacks(minuteTicker);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder)
    {
        super.onViewRecycled(holder);
        // Only multi-station headers keep observers that have to be removed before the holder is
        // reused for another row.
        if(holder instanceof MultiGroupHeaderViewHolder)
        {
            ((MultiGroupHeaderViewHolder) holder).unbind();
        }
    }

    /**
     * Attached to GroupedEntryItem rows in onBindViewHolder and reports the item's entry field.
     */
    public class EntryClickListener implements View.OnClickListener {
        public final GroupedEntryItem entry;

        public EntryClickListener(GroupedEntryItem groupedEntryItem) {
            this.entry = groupedEntryItem;
        }

        @Override
        public void onClick(View view) {
            // A null callback ignores clicks.
            ClickCallback callback = StationTableAdapter.this.clickCallback;
            if (callback != null) {
                JourneyItem journey = this.entry.entry;
                callback.onJourneyClicked(journey);
            }
        }
    }

    /**
     * Attached to EntryItem rows in onBindViewHolder.
     */
    public class GroupedEntryClickListener implements View.OnClickListener {
        public final EntryItem item;

        public GroupedEntryClickListener(EntryItem entryItem) {
            this.item = entryItem;
        }

        @Override
        public void onClick(View v) {
            // Same rule as above: a null callback ignores the click.
            ClickCallback callback = StationTableAdapter.this.clickCallback;
            if (callback != null) {
                JourneyItem journey = this.item.viewModel.getJourney();
                callback.onJourneyClicked(journey);
            }
        }
    }

    /**
     * Reschedules itself each run, so one start in onAttachedToRecyclerView keeps it going until
     * the handler callbacks are removed.
     */
    public class MinuteRefreshTask implements Runnable
    {
        @Override
        public void run()
        {
            // Rebinds StationTableItem rows so their content follows the new time before the list
            // is refreshed.
            for(Object obj : items)
            {
                if(obj instanceof StationTableItem)
                {
                    ((StationTableItem) obj).bind();
                }
            }
            // Dropping pending posts first leaves at most one run queued, even when run is called
            // directly while a tick is still waiting.
            mainHandler.removeCallbacks(minuteTicker);
            TimeSource.getInstance();
            long time = System.currentTimeMillis();
            // Run again at the start of the next minute.
            time = (time / 60000L) * 60000L + 60000L - time;
            mainHandler.postDelayed(minuteTicker, time);
            // Refreshes every row, not only the time rows.
            notifyDataSetChanged();
        }
    }

    public static final class TextViewHolder extends StationTableViewHolder
    {
        public TextViewHolder(View view)
        {
            super(view);
        }

        @Override
        public void bind(StationTableItem2 item)
        {
            // Both checks must pass; otherwise the view keeps whatever text it showed before.
            if(item instanceof TextItem)
            {
                if(itemView instanceof TextView)
                {
                    TextView itemView2 = (TextView) itemView;
                    ViewUtils.setTextSafely(itemView2, ((TextItem) item).text);
                }
            }
        }
    }

    public final class FooterViewHolder extends StationTableViewHolder {
        public final View container;
        public final TextView laterButton;
        public final View downloadButton;
        public final View updateButton;
        public final CustomListView messageList;
        public final TextView legend;
        public final TextView note;
        /**
         * Together with observedOwner, records which filterResult already has an observer from
         * this holder, so rebinding does not add another.
         */
        private Object observedFilterResult;
        private WeakReference<LifecycleOwner> observedOwner = new WeakReference<>(null);

        public FooterViewHolder(View view) {
            super(view);
            this.container = view.findViewById(de.talnolor.common.R.id.container);
            this.laterButton = (TextView) view.findViewById(de.talnolor.common.R.id.button_later);
            this.downloadButton = view.findViewById(de.talnolor.common.R.id.button_download_p2w);
            this.updateButton = view.findViewById(de.talnolor.common.R.id.button_update_p2w);
            this.messageList = (CustomListView) view.findViewById(de.talnolor.common.R.id.rt_lower_message_list);
            this.legend = (TextView) view.findViewById(de.talnolor.common.R.id.text_legend);
            this.note = (TextView) view.findViewById(de.talnolor.common.R.id.text_note);
        }

        @Override
        public void bind(StationTableItem2 item) {
            LifecycleOwner owner = StationTableAdapter.getLifecycleOwner(StationTableAdapter.this);
            // Without an owner nothing is bound, since these bindings observe the item's data
            // through it.
            if ((item instanceof StationTableFooterItem) && owner != null) {
                StationTableFooterItem item2 = (StationTableFooterItem) item;
                HafasUtils.bindVisibleOrGone(this.container, owner, item2.hasFilter);
                HafasUtils.bindText(this.laterButton, owner, item2.noteText);
                TextView textView = this.laterButton;
                textView.setOnClickListener(item2.clickListener);
                // The download and update buttons both take their enabled state from
                // isEmptyVisible and share the secondary listener, but their visibility follows
                // the loading and the favourite flags respectively.
                HafasUtils.bindEnabled(this.downloadButton, owner, item2.isEmptyVisible);
                HafasUtils.bindVisibleOrGone(this.downloadButton, owner, item2.isLoadingVisible);
                View view = this.downloadButton;
                view.setOnClickListener(item2.secondaryClickListener);
                HafasUtils.bindEnabled(this.updateButton, owner, item2.isEmptyVisible);
                HafasUtils.bindVisibleOrGone(this.updateButton, owner, item2.isFavouriteVisible);
                View view2 = this.updateButton;
                view2.setOnClickListener(item2.secondaryClickListener);
                // Observes again only for a different filterResult object or a different owner;
                // each emitted value becomes the message list's adapter.
                if (item2.filterResult != this.observedFilterResult || owner != this.observedOwner.get()) {
                    item2.filterResult.observe(owner, this.messageList::setAdapter);
                    this.observedFilterResult = item2.filterResult;
                    this.observedOwner = new WeakReference<>(owner);
                }
                this.messageList.setOnItemClickListener(item2.footerHelper);
                HafasUtils.bindVisibleOrGone(this.legend, owner, item2.hasNote);
                HafasUtils.bindText(this.legend, owner, item2.mergedNote);
                // The note is built from the item's context rather than observed, so it is set
                // directly on every bind.
                ViewUtils.setTextSafely(this.note, HafasUtils.getNoteHtml(item2.context));
            }
        }
    }

    public final class GroupedEntryViewHolder extends StationTableViewHolder {
        public final View divider;
        public final StationTableEntryGroupedView entryView;

        public GroupedEntryViewHolder(View view) {
            super(view);
            this.divider = view.findViewById(de.talnolor.common.R.id.divider_bottom);
            this.entryView = (StationTableEntryGroupedView) view.findViewById(de.talnolor.common.R.id.station_table_entry);
        }

        @Override
        public void bind(StationTableItem2 item) {
            if (item instanceof EntryItem) {
                // Binding is skipped entirely while no lifecycle owner is set.
                if (StationTableAdapter.getLifecycleOwner(StationTableAdapter.this) != null) {
                    EntryItem entryItem = (EntryItem) item;
                    if (this.entryView != null) {
                        // The entry view is clickable only when onBindViewHolder attached a
                        // listener to the item.
                        this.entryView.setClickable(entryItem.clickListener != null);
                        this.entryView.setViewModel(entryItem.viewModel);
                        this.entryView.setOnClickListener(entryItem.clickListener);
                    }
                    ViewUtils.setVisibilityOrDefault(this.divider, entryItem.isReady, 8);
                }
            }
        }
    }

    public final class EntryViewHolder extends StationTableViewHolder {
        public final TextView anabstation;
        public final View canceledDivider;
        public final TextView canceledText;
        public final TextView direction;
        public final View divider;
        public final CustomListView lowerMessageList;
        public final ProductSignetView lineName;
        public final TextView platform;
        public final ImageView productIcon;
        public final StopTimeView stopTime;
        public final View upperDivider;
        public final CustomListView upperMessageList;

        public EntryViewHolder(View view) {
            super(view);
            this.divider = view.findViewById(de.talnolor.common.R.id.divider_bottom);
            this.stopTime = (StopTimeView) view.findViewById(de.talnolor.common.R.id.text_stop_time);
            this.productIcon = (ImageView) view.findViewById(de.talnolor.common.R.id.image_product_icon);
            this.lineName = (ProductSignetView) view.findViewById(de.talnolor.common.R.id.text_line_name);
            this.lowerMessageList = (CustomListView) view.findViewById(de.talnolor.common.R.id.rt_lower_message_list);
            this.direction = (TextView) view.findViewById(de.talnolor.common.R.id.text_direction);
            this.platform = (TextView) view.findViewById(de.talnolor.common.R.id.text_platform);
            this.anabstation = (TextView) view.findViewById(de.talnolor.common.R.id.text_anabstation);
            this.canceledDivider = view.findViewById(de.talnolor.common.R.id.text_canceled_divider);
            this.canceledText = (TextView) view.findViewById(de.talnolor.common.R.id.text_canceled);
            this.upperDivider = view.findViewById(de.talnolor.common.R.id.rt_upper_message_list_divider);
            this.upperMessageList = (CustomListView) view.findViewById(de.talnolor.common.R.id.rt_upper_message_list);
        }

        @Override
        public void bind(StationTableItem2 item) {
            if (item instanceof GroupedEntryItem) {
                GroupedEntryItem item2 = (GroupedEntryItem) item;
                this.itemView.setClickable(item2.clickListener != null);
                // Expanded rows announce the title text, collapsed rows the subtitle.
                this.itemView.setContentDescription(item2.isExpanded ? item2.titleText.getValue() : item2.subtitleText.getValue());
                this.itemView.setOnClickListener(item2.clickListener);
                ViewUtils.setVisibilityOrDefault(this.divider, item2.isReady, 8);
                this.stopTime.setMinWidth(item2.stopTimeMinWidth);
                // Expanded rows take their stop time update from platformText, collapsed rows from
                // timeText.
                this.stopTime.setUpdate(item2.isExpanded ? (StopTimeView.Update) item2.platformText.getValue() : (StopTimeView.Update) item2.timeText.getValue());
                this.productIcon.setImageDrawable(item2.icon);
                ViewUtils.setVisibilityOrDefault(this.productIcon, item2.hasIcon, 8);
                this.lineName.setMinimumWidth(item2.lineNameMinWidth);
                this.lineName.setProductAndVisibility(item2.entry);
                ViewUtils.setVisibilityOrDefault(this.lowerMessageList, item2.hasStationInfo, 8);
                // The adapter is set even when the list is hidden, so the list's contents always
                // belong to the current item.
                this.lowerMessageList.setAdapter(item2.stationInfo);
                this.direction.setText(item2.contentText);
                this.platform.setText(item2.platformDescription);
                ViewUtils.setVisibilityOrDefault(this.platform, item2.hasPlatform, 8);
                // A changed platform is drawn in the platform-changed colour, otherwise in the
                // normal text colour.
                this.platform.setTextColor(ContextCompat.getColor(StationTableAdapter.this.context, item2.platformChanged ? R.color.haf_platform_changed : de.talnolor.style.R.color.haf_text_normal));
                this.anabstation.setText(item2.stopName);
                ViewUtils.setVisibilityOrDefault(this.anabstation, item2.hasAlternative, 8);
                ViewUtils.setVisibilityOrDefault(this.canceledDivider, item2.isCancelled, 8);
                ViewUtils.setVisibilityOrDefault(this.canceledText, item2.isCancelled, 8);
                ViewUtils.setVisibilityOrDefault(this.upperDivider, item2.hasJourneyInfo, 8);
                ViewUtils.setVisibilityOrDefault(this.upperMessageList, item2.hasJourneyInfo, 8);
                this.upperMessageList.setAdapter(item2.journeyInfo);
            }
        }
    }

    public static final class DateViewHolder extends StationTableViewHolder
    {
        public DateViewHolder(View view)
        {
            super(view);
        }

        @Override
        public void bind(StationTableItem2 item)
        {
            if(item instanceof StationTableDateItem)
            {
                if(itemView instanceof TextView)
                {
                    TextView itemView2 = (TextView) itemView;
                    StationTableDateItem item2 = (StationTableDateItem) item;
                    // Both the visible date text and its spoken description come from the item.
                    itemView2.setText(item2.dateText);
                    itemView.setContentDescription(item2.dateDescription);
                }
            }
        }
    }

    public final class MessageViewHolder extends StationTableViewHolder {
        public final CustomListView messageList;

        public MessageViewHolder(View view) {
            super(view);
            this.messageList = (CustomListView) view.findViewById(de.talnolor.common.R.id.rt_location_header_message_list);
        }

        @Override
        public void bind(StationTableItem2 item) {
            if (item instanceof LocationHeaderItem) {
                this.messageList.setAdapter(((LocationHeaderItem) item).adapter);
                // A new click listener is created on each bind, using the adapter's context.
                this.messageList.setOnItemClickListener(new MessageClickListener(StationTableAdapter.this.context));
                // Visibility follows the header item's isVisible check, so an empty header can
                // hide its list.
                ViewUtils.setVisibilityOrDefault(this.messageList, ((LocationHeaderItem) item).isVisible(), 8);
            }
        }
    }

    public static final class GroupHeaderViewHolder extends StationTableViewHolder {
        public final TextView lineNameView;
        public final ImageView productIconView;

        public GroupHeaderViewHolder(View view) {
            super(view);
            this.lineNameView = (TextView) view.findViewById(de.talnolor.common.R.id.text_line_name);
            this.productIconView = (ImageView) view.findViewById(de.talnolor.common.R.id.image_product_icon);
        }

        @Override
        public void bind(StationTableItem2 item) {
            if (item instanceof GroupHeaderItem) {
                GroupHeaderItem group = (GroupHeaderItem) item;
                ViewUtils.setTextSafely(this.lineNameView, group.lineName);
                Drawable drawable = group.productIcon;
                // Layouts without a product icon view are tolerated; the line name is set either
                // way.
                if (this.productIconView != null) {
                    this.productIconView.setImageDrawable(drawable);
                }
            }
        }
    }

    public final class MultiGroupHeaderViewHolder extends StationTableViewHolder {
        public final TextView multiStation;
        public final FavoriteAndDistanceView distanceView;
        /**
         * boundItem, boundOwner and locationObserver record the current subscriptions so unbind
         * can remove exactly those.
         */
        private MultiStationItem boundItem;
        private WeakReference<LifecycleOwner> boundOwner = new WeakReference<>(null);
        private Observer<GeoPoint> locationObserver;

        private void unbind() {
            // Removes every distance observer registered for the owner and the one stored location
            // observer, then forgets the item; it runs on recycle and before a different item or
            // owner is bound.
            LifecycleOwner owner = this.boundOwner.get();
            if (this.boundItem != null && owner != null) {
                this.boundItem.distance.removeObservers(owner);
                this.boundItem.currentLocation.removeObserver(this.locationObserver);
            }
            this.boundItem = null;
        }

        public MultiGroupHeaderViewHolder(View view) {
            super(view);
            this.multiStation = (TextView) view.findViewById(de.talnolor.common.R.id.text_multi_station);
            this.distanceView = (FavoriteAndDistanceView) view.findViewById(de.talnolor.common.R.id.distance_multi_station);
        }

        @Override
        public void bind(StationTableItem2 item) {
            if (item instanceof MultiStationItem) {
                MultiStationItem item2 = (MultiStationItem) item;
                ViewUtils.setTextSafely(this.multiStation, item2.locationWrapper.getName());
                if (this.distanceView != null && StationTableAdapter.getLifecycleOwner(StationTableAdapter.this) != null) {
                    this.distanceView.setShowDirection(true);
                    this.distanceView.setShowFavorite(false);
                    this.distanceView.setLocation(item2.locationWrapper.location);
                    LifecycleOwner owner = StationTableAdapter.getLifecycleOwner(StationTableAdapter.this);
                    // Rebinding the same item with the same owner keeps the existing observers and
                    // only refreshes name and location.
                    if (item2 != this.boundItem || owner != this.boundOwner.get()) {
                        unbind();
                        HafasUtils.bindVisibleOrGone(this.distanceView, owner, item2.distance);
                        // Kept in a field because each method reference is a new object, and
                        // removeObserver needs the same instance that was registered.
                        this.locationObserver = this.distanceView::setCurrentLocation;
                        item2.currentLocation.observe(owner, this.locationObserver);
                        this.boundItem = item2;
                        this.boundOwner = new WeakReference<>(owner);
                    }
                    // Asks for a new layout after the distance view's settings changed.
                    this.distanceView.requestLayout();
                }
            }
        }
    }

    /**
     * Common base that lets onBindViewHolder call bind without knowing the concrete holder class.
     */
    public static abstract class StationTableViewHolder extends RecyclerView.ViewHolder implements ViewHolderBinder<StationTableItem2>
    {
        public StationTableViewHolder(View view)
        {
            super(view);
        }
    }

    /**
     * Receives clicks on entries.
     */
    public interface ClickCallback
    {
        /**
         * Receives the journey of the clicked row; it is never called when the adapter was built
         * with a null callback.
         */
        void onJourneyClicked(JourneyItem journey);
    }
}
