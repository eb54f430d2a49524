/*
 * Supplies one EventView per event to a custom list, creating each view on first request and
 * reusing it afterwards; with no event list set the count is zero and a "no event found" empty
 * view is shown.
 */
package app.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.data.model.Event2;
import app.ui.option.BaseAdapter2;

import de.talnolor.common.R;
import de.talnolor.ui.events.EventView;
import de.talnolor.ui.view.EmptyAdapterView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventListAdapter extends BaseAdapter2 {
    public EmptyAdapterView emptyView;
    public List<Event2> events;
    public Context context;
    /**
     * Keyed by event equality, so equal events share one view; nothing here removes entries when
     * the list changes.
     */
    public Map<Event2, EventView> eventViews = new HashMap<Event2, EventView>();

    public EventListAdapter(Context context) {
        this.context = context;
        emptyView = new EmptyAdapterView(context);
        emptyView.setText(context.getString(R.string.haf_no_event_found));
        emptyView.setProgressMode(false);
    }

    @Override
    public int getCount() {
        return events == null ? 0 : events.size();
    }

    @Nullable
    @Override
    public View getEmptyView(ViewGroup parent) {
        return emptyView;
    }

    @Override
    public View getView(int pos, ViewGroup parent) {
        // Requires events to be set and pos within range, otherwise get throws.
        Event2 event = events.get(pos);
        if (eventViews.get(event) != null) {
            return eventViews.get(event);
        } else {
            EventView view = new EventView(context);
            view.setEvent(events.get(pos));
            eventViews.put(event, view);
            return view;
        }
    }

    public void setEmptyText(final CharSequence text) {
        // Posting to the main looper lets any thread call this; the text changes after the method
        // returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                emptyView.setText(text);
            }
        });
    }

}
