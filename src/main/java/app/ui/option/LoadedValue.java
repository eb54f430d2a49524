/*
 * Builds each message row through MessageListAdapter, then recolours it from the optional style;
 * the four-argument constructor sets fullText, and the shorter one passes true so rows show their
 * whole text.
 */
package app.ui.option;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.data.model.style.IconStyle;

/**
 * The messages of a value already loaded, drawn in a named icon style: its text colour and
 * background colour, where set.
 */
public class LoadedValue<T> extends MessageListAdapter<T> {
    @Nullable
    public final IconStyle style;

    public LoadedValue(Context context, @Nullable IconStyle style, @Nullable T data) {
        this(context, style, data, true);
    }

    public LoadedValue(Context context, @Nullable IconStyle style, @Nullable T data, boolean fullText) {
        super(context, data, fullText);
        this.style = style;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        View view = super.getView(position, parent);
        // Rows that are not TextViews, or any row when style is null, are returned as the
        // superclass built them.
        if (style != null && view instanceof TextView) {
            // A colour of 0 counts as unset, so the row keeps its default colour.
            if (style.cfg != 0) {
                ((TextView) view).setTextColor(style.cfg);
            }
            if (style.cbg != 0) {
                view.setBackgroundColor(style.cbg);
            }
        }
        return view;
    }
}
