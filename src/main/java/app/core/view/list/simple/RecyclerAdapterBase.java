package app.core.view.list.simple;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter whose rows all use one layout; subclasses only fill the row's views.
 */
public abstract class RecyclerAdapterBase extends RecyclerView.Adapter<RecyclerAdapterBase.RowHolder> {

    @LayoutRes
    public final int layout;

    public RecyclerAdapterBase(@LayoutRes int layout) {
        this.layout = layout;
    }

    /**
     * Fills the row's views with the item at the position.
     */
    public abstract void bindView(@NonNull View itemView, int position);

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        bindView(holder.itemView, position);
    }

    /**
     * Holds a row; the views are looked up when bound.
     */
    public static class RowHolder extends RecyclerView.ViewHolder {
        public RowHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
