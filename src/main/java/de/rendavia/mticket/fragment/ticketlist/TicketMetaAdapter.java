/*
 * Adapts BaseTicketMeta items into list rows, delegating holder creation and binding to
 * TicketListHelper with the stored locale and FragmentNavigator. Every row reports itself enabled,
 * so all of them can be tapped.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import de.rendavia.mticket.TickeosFragment;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;

import java.util.List;

public final class TicketMetaAdapter extends ArrayAdapter<BaseTicketMeta> {

    public TickeosFragment parent;
    public int rowLayoutId;
    public String locale;
    public FragmentNavigator holderFactory;

    public TicketMetaAdapter(TickeosFragment parent, int resource, List<BaseTicketMeta> objects,
        String locale, FragmentNavigator holderFactory) {
        super(parent.getContext(), resource, objects);
        this.parent = parent;
        this.rowLayoutId = resource;
        this.locale = locale;
        this.holderFactory = holderFactory;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        BaseTicketMeta ticketMeta = this.getItem(position);

        TicketRowHolder holder;

        // A recycled view is assumed to carry the holder set here, so it must come from this
        // adapter's inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(this.rowLayoutId, parent, false);
            holder = TicketListHelper.createRowHolder(convertView, this.holderFactory);
            convertView.setTag(holder);
        } else {
            holder = (TicketRowHolder) convertView.getTag();
        }

        // If the item or the holder is null, binding is skipped.
        if (ticketMeta != null && holder != null) {
            // Here parent is the ViewGroup parameter, which shadows the fragment field, so its
            // context is used for binding.
            TicketListHelper.bindRow(parent.getContext(), holder, ticketMeta, this.locale);
        }

        return convertView;
    }
}
