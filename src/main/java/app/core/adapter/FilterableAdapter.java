package app.core.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter that shows only the entries matching a filter text; a new text takes effect on
 * the next redraw.
 */
public abstract class FilterableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** The text entries must match; null or empty shows all. */
    public CharSequence filterText;
}
