package app.core.ui.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.option.BaseAdapter2;

/**
 * An adapter of option views with an optional header text shown above them.
 */
public abstract class OptionAdapter extends BaseAdapter2 {
    public final Context context;
    @Nullable
    public CharSequence headerText;

    public OptionAdapter(Context context, @Nullable CharSequence headerText) {
        this.context = context;
        this.headerText = headerText;
    }

    public void setHeaderText(CharSequence headerText) {
        this.headerText = headerText;
        notifyChanged();
    }

    /**
     * A text view with the header text, or null when there is none.
     */
    @Nullable
    public View getHeaderView(ViewGroup parent) {
        if (headerText == null) {
            return null;
        }
        TextView view = new TextView(parent.getContext());
        view.setText(headerText);
        return view;
    }

    @Nullable
    @Override
    public View createHeaderView(ViewGroup parent) {
        return getHeaderView(parent);
    }
}
