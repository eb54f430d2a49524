package app.core.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.core.ui.common.OptionAdapter;
import app.core.ui.connection.ConnectionClickListener;
import app.data.model.ConnectionList;

import de.talnolor.ui.view.CustomListView;

/**
 * The adapter of the trip overview list. It holds the shown connections, the text shown while
 * there are none, and the listeners for the alarm and tariff actions of single connections.
 */
public abstract class OverviewAdapter extends OptionAdapter {
    /**
     * The shown connections; null before the first result.
     */
    @Nullable
    public ConnectionList connections;
    /**
     * Set when the overview shows a stored subscription instead of a search.
     */
    public boolean subscriptionMode;
    @Nullable
    public View.OnClickListener alarmClickListener;
    @Nullable
    public ConnectionClickListener tariffListener;
    /**
     * Shown instead of the items while there are none; null or empty shows nothing.
     */
    @Nullable
    public CharSequence emptyText;
    /**
     * The list this adapter was last drawn in, or null before it was drawn.
     */
    @Nullable
    public CustomListView listView;

    public OverviewAdapter(Context context, @Nullable CharSequence headerText) {
        super(context, headerText);
    }

    public void setEmptyText(@Nullable CharSequence emptyText) {
        this.emptyText = emptyText;
        notifyChanged();
    }

    @Nullable
    @Override
    public View createHeaderView(ViewGroup parent) {
        // A list asks for the header first on every rebuild, so the list is known from then on.
        if (parent instanceof CustomListView) {
            listView = (CustomListView) parent;
        }
        return super.createHeaderView(parent);
    }

    @Nullable
    @Override
    public View getEmptyView(ViewGroup parent) {
        if (TextUtils.isEmpty(emptyText)) {
            return null;
        }
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(emptyText);
        return view;
    }
}
