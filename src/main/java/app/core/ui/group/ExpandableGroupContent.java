package app.core.ui.group;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.core.ui.adapter.DefaultOverviewAdapter;
import app.data.model.ConnectionList;

import de.talnolor.ui.view.CustomListView;

/**
 * The content of one expandable connection group of the trip overview: a header with the group
 * name and a show/hide command, and below it the group's connections, a progress bar while they
 * load, or a text instead of them. The part below the header shows only while expanded.
 */
public class ExpandableGroupContent extends LinearLayout {

    /**
     * The group's header line: its title and, on the right, a command button.
     */
    public static class Header extends LinearLayout {
        public final TextView title;
        public final ImageView rightCommand;

        public Header(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            title = new TextView(context);
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            rightCommand = new ImageView(context);
            rightCommand.setImageResource(android.R.drawable.arrow_down_float);
            addView(rightCommand, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        public void setTitleText(@Nullable CharSequence text) {
            title.setText(text);
        }

        public void setRightCommandButtonDescription(@Nullable CharSequence description) {
            rightCommand.setContentDescription(description);
        }

        /**
         * The whole header acts as the command, so a tap anywhere on it counts.
         */
        public void setRightCommandButtonListener(@Nullable View.OnClickListener listener) {
            rightCommand.setOnClickListener(listener);
            setOnClickListener(listener);
        }
    }

    public final Header header;
    public final LinearLayout body;
    public final ProgressBar progress;
    public final TextView messageText;
    public final CustomListView list;
    public final DefaultOverviewAdapter adapter;

    public ExpandableGroupContent(Context context) {
        super(context);
        setOrientation(VERTICAL);
        header = new Header(context);
        addView(header);
        body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        progress = new ProgressBar(context);
        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        list = new CustomListView(context);
        adapter = new DefaultOverviewAdapter(context, null, false);
        list.setAdapter(adapter);
        body.addView(progress);
        body.addView(messageText);
        body.addView(list);
        addView(body);
        body.setVisibility(GONE);
        showLoading();
    }

    public void setExpanded(boolean expanded) {
        body.setVisibility(expanded ? VISIBLE : GONE);
    }

    public void showLoading() {
        progress.setVisibility(VISIBLE);
        messageText.setVisibility(GONE);
        list.setVisibility(GONE);
    }

    public void showConnections(@Nullable ConnectionList connections) {
        adapter.connections = connections;
        adapter.notifyChanged();
        progress.setVisibility(GONE);
        messageText.setVisibility(GONE);
        list.setVisibility(VISIBLE);
    }

    public void showMessage(@Nullable CharSequence message) {
        messageText.setText(message);
        progress.setVisibility(GONE);
        messageText.setVisibility(VISIBLE);
        list.setVisibility(GONE);
    }
}
