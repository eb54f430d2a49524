/*
 * Observer that passes each observed value to a filterable adapter as its filter text and redraws
 * it; values must be CharSequence or null.
 */
package app.settings;

import androidx.lifecycle.Observer;

import app.core.adapter.FilterableAdapter;

public final class TextObserver
        implements Observer
{
    public final FilterableAdapter adapter;

    @Override
    public final void onChanged(Object obj) {
            adapter.filterText = (CharSequence)obj;
            adapter.notifyDataSetChanged();
    }

    public TextObserver(final FilterableAdapter adapter) {
        this.adapter = adapter;
    }
}
