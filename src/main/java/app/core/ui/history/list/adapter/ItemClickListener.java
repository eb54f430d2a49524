package app.core.ui.history.list.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import c.a.r.cache.CacheEntry;

/**
 * What happens when an entry of a history or favourites list is tapped.
 */
public interface ItemClickListener<T> {
    void onItemClick(@NonNull View view, @NonNull CacheEntry<T> entry);
}
