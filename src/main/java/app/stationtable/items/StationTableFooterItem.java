/*
 * Footer row model for the station table that exposes its state as live values a layout can bind
 * to. The setters go through setIfChanged, so observers are notified only when a flag is unset or
 * really changes. A mediator rebuilds a combined note whenever any of four flag sources changes.
 * hasNote derives from that note whether there is anything to show.
 */
package app.stationtable.items;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import app.connection.display.BitmapUtils;
import app.ui.message.MessageClickListener;
import app.ui.option.LoadableValue;

import de.talnolor.common.R;

public class StationTableFooterItem implements StationTableItem2 {
    public final MessageClickListener footerHelper;
    public final Context context;
    public final View.OnClickListener secondaryClickListener, clickListener;
    public final MutableLiveData<LoadableValue<?>> filterResult;
    public final MutableLiveData<Boolean> hasFilter, isLoadingVisible, isFavouriteVisible,
            isEmptyVisible, hasRealtime, hasDayOfSearch, isDayOfSearch, isRealtimeChecked;
    public final MutableLiveData<CharSequence> noteText;
    public final MediatorLiveData<CharSequence> mergedNote;
    public final LiveData<Boolean> hasNote;

    public StationTableFooterItem(@NonNull Context context,
                                  @Nullable View.OnClickListener clickListener,
                                  @Nullable View.OnClickListener secondaryClickListener) {
        filterResult = new MutableLiveData<>();
        hasFilter = new MutableLiveData<>();
        noteText = new MutableLiveData<>();
        isFavouriteVisible = new MutableLiveData<>(false);
        isLoadingVisible = new MutableLiveData<>(false);
        isEmptyVisible = new MutableLiveData<>(false);
        hasRealtime = new MutableLiveData<>();
        hasDayOfSearch = new MutableLiveData<>();
        isDayOfSearch = new MutableLiveData<>();
        isRealtimeChecked = new MutableLiveData<>();
        mergedNote = new MediatorLiveData<>();
        // Null or empty note text gives false, so an empty note hides itself.
        hasNote = Transformations.map(mergedNote, text -> !TextUtils.isEmpty(text));
        this.context = context;
        this.clickListener = clickListener;
        this.secondaryClickListener = secondaryClickListener;
        footerHelper = new MessageClickListener(context);
        // Each of the four sources rebuilds the note from all flags at once, so the order in which
        // the flags are set does not matter.
        mergedNote.addSource(hasRealtime, x -> updateNote());
        mergedNote.addSource(hasDayOfSearch, x -> updateNote());
        mergedNote.addSource(isDayOfSearch, x -> updateNote());
        mergedNote.addSource(isRealtimeChecked, x -> updateNote());
    }

    @UiThread
    public final void setIfChanged(MutableLiveData<Boolean> liveData, boolean value) {
        if (liveData.getValue() == null || liveData.getValue() != value) {
            liveData.setValue(value);
        }
    }

    @UiThread
    public void setRealtimeFlag(boolean value) {
        setIfChanged(hasRealtime, value);
    }

    @UiThread
    public void setDayOfSearchFlags(boolean isDayOfSearch, boolean isRealtime) {
        setIfChanged(this.isDayOfSearch, isDayOfSearch);
        setIfChanged(this.isRealtimeChecked, isRealtime);
    }

    /**
     * Writes hasDayOfSearch, which, together with isDayOfSearch, decides whether the day-of-search
     * note appears.
     */
    @UiThread
    public void setHasRealtime(boolean value) {
        setIfChanged(hasDayOfSearch, value);
    }

    /**
     * Writes isEmptyVisible.
     */
    @UiThread
    public void setFilterFlag(boolean value) {
        setIfChanged(isEmptyVisible, value);
    }

    @UiThread
    public void setLoadingFlag(boolean value) {
        setIfChanged(isLoadingVisible, value);
    }

    @UiThread
    public void setFavouriteFlag(boolean value) {
        setIfChanged(isFavouriteVisible, value);
    }

    @UiThread
    public final void updateNote() {
        CharSequence dayOfSearch = "", realtime;
        if (isDayOfSearch.getValue() != null && isDayOfSearch.getValue()
                && hasDayOfSearch.getValue() != null && hasDayOfSearch.getValue()) {
            dayOfSearch = context.getString(R.string.haf_note_symbol_day_of_search) + context.getString(R.string.haf_note_day_of_search);
        }

        if (hasRealtime.getValue() != null && hasRealtime.getValue()
                && isRealtimeChecked.getValue() != null && isRealtimeChecked.getValue()) {
            realtime = TextUtils.concat(dayOfSearch, TextUtils.isEmpty(
                    dayOfSearch) ? "" : "\n", Html.fromHtml(context.getString(R.string.haf_has_realtime_html), new BitmapUtils.ContextImageGetter(context), null));
        } else {
            realtime = dayOfSearch;
        }
        mergedNote.setValue(realtime);
    }

    @Override
    public int getLayoutId() {
        return de.talnolor.android.R.layout.haf_view_stationtable_overview_footer;
    }
}
