/*
 * Backs a list view with the profiles field, which callers fill or replace; count, items and ids
 * all come from that list. Every call to getView rebinds a recycled or newly inflated swipe row to
 * the profile at that position.
 */
package app.core.screen.option;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.profile.Profile;
import de.talnolor.android.R;
import de.talnolor.ui.view.HorizontalSwipeLayout;

/**
 * The rows of the profile list: each shows a profile's name, carries the profile as its
 * tag_profile tag, and reports taps, long presses and swipes to the given listeners.
 */
public class ProfileAdapter extends BaseAdapter {

    public final Context context;
    public final View.OnClickListener clickListener;
    public final View.OnLongClickListener longClickListener;
    public final HorizontalSwipeLayout.OnSwipeListener swipeListener;
    /**
     * Starts empty, so the list shows no rows until profiles are set; after a change the list is
     * redrawn only on the adapter's data-changed notice.
     */
    public List<Profile> profiles = new ArrayList<>();

    public ProfileAdapter(Context context, View.OnClickListener clickListener, View.OnLongClickListener longClickListener,
                          HorizontalSwipeLayout.OnSwipeListener swipeListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.swipeListener = swipeListener;
    }

    @Override
    public int getCount() {
        return profiles.size();
    }

    @Override
    public Profile getItem(int position) {
        return profiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a profile when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a swipe layout is reused; a null or other convertView gets a freshly inflated row,
        // not attached to parent, since the list attaches it itself.
        HorizontalSwipeLayout row = convertView instanceof HorizontalSwipeLayout ? (HorizontalSwipeLayout) convertView
                : (HorizontalSwipeLayout) LayoutInflater.from(context).inflate(R.layout.haf_view_profile_item, parent, false);
        Profile profile = getItem(position);
        // A recycled row may still be swiped aside from its last profile, so its content is moved
        // back before it shows this one.
        row.setContentTranslation(0);
        // The shared listeners get only the view, so this tag is how they find which profile the
        // row stands for.
        row.setTag(R.id.tag_profile, profile);
        TextView name = row.findViewById(R.id.text_profile_name);
        name.setText(profile.name);
        row.setOnClickListener(clickListener);
        row.setOnLongClickListener(longClickListener);
        row.setOnSwipeListener(swipeListener);
        return row;
    }
}
