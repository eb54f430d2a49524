package app.core.ui.history.list.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import c.a.r.cache.CacheEntry;

/**
 * Told when an entry of a history or favourites list is tapped: the tapped view and the stored
 * entry (its value and whether it is a favourite).
 */
public interface ItemClickListener<T> {

    void onItemClick(@NonNull View view, @NonNull CacheEntry<T> entry);
}
