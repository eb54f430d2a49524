package app.ui.option;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of a {@link de.talnolor.ui.view.CustomListView}: a fixed number of item views, plus
 * an optional header view and an optional view for when there are no items. A list that shows the
 * adapter rebuilds its views on {@link #notifyChanged()}.
 */
public abstract class BaseAdapter2 {
    public final List<Runnable> observers = new ArrayList<>();

    public abstract int getCount();

    public abstract View getView(int position, ViewGroup parent);

    /**
     * The view shown above the items, or null for none.
     */
    @Nullable
    public View createHeaderView(ViewGroup parent) {
        return null;
    }

    /**
     * The view shown instead of the items when there are none, or null for none.
     */
    @Nullable
    public View getEmptyView(ViewGroup parent) {
        return null;
    }

    public void registerObserver(Runnable observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(Runnable observer) {
        observers.remove(observer);
    }

    /**
     * Tells the lists showing this adapter that its items changed.
     */
    public void notifyChanged() {
        for (Runnable observer : new ArrayList<>(observers)) {
            observer.run();
        }
    }
}
