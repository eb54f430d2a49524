/*
 * Keeps one view per list position instead of recycling. getView asks the subclass's createView
 * the first time a position is requested and returns that same instance afterwards. setData swaps
 * the data, sizes a fresh empty cache and notifies the list, so all earlier views are dropped.
 */
package c.a.x0.o.newsadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.option.BaseAdapter2;

/**
 * Adapter that creates each item view once and keeps it instead of recycling views.
 *
 * @param <T> data type
 */
public abstract class CachedViewAdapter<T> extends BaseAdapter2 {

    public T data;
    public View[] viewCache;


    @Override
    public View getView(int position, ViewGroup parent) {
        if (viewCache[position] != null) {
            return viewCache[position];
        }
        viewCache[position] = createView(position);
        return viewCache[position];
    }


    @NonNull
    public abstract View createView(int position);


    public void setData(T data) {
        this.data = data;
        // getCount must already reflect the new data here, because the array length fixes which
        // positions getView can index.
        viewCache = new View[getCount()];
        notifyChanged();
    }

    @Override
    @Nullable
    public View getEmptyView(ViewGroup parent) {
        return null;
    }
}
