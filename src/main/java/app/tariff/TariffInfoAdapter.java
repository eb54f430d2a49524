/*
 * Flattens tariff sections and message groups into one list of typed rows for a RecyclerView.
 * updateItems builds ItemBase rows (captions, message blocks, tariff boxes, spacers), each
 * carrying a view type; getItemViewType hands that type to onCreateViewHolder, which inflates the
 * matching layout and holder, and onBindViewHolder passes the row to that holder's bind. Tariff
 * box clicks reach the adapter's listener, which is read at click time.
 */
package app.tariff;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.connection.display.ViewHolderBinder;
import app.data.model.Identifiable;
import app.data.model.ItemGroup;
import app.data.model.Message2;
import app.core.base.resources.styles.IconStyles;
import app.tariff.TariffBuilder.TariffItem;
import app.tariff.TariffBuilder.TariffSection;
import app.ui.message.MessageClickListener;
import app.ui.option.BaseAdapter2;
import app.ui.option.LoadedValue;
import app.ui.option.MessageListAdapter;

import de.talnolor.android.R;
import de.talnolor.tariff.TariffInfoBoxView;
import de.talnolor.ui.view.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class TariffInfoAdapter extends RecyclerView.Adapter {
    public final Context context;

    /**
     * Read when a tariff box is clicked, not when it is bound, so replacing it also affects rows
     * already on screen; null makes clicks do nothing.
     */
    @Nullable
    public TariffSelectionListener listener;

    /**
     * Rows in display order; replaced as a whole by updateItems and indexed by position in every
     * adapter callback.
     */
    @NonNull
    public List<ItemBase> items = new ArrayList<>();

    public TariffInfoAdapter(Context context, @Nullable TariffSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @SuppressWarnings("ConstantConditions")
    public final void addSection(ArrayList<ItemBase> items, @NonNull Identifiable group, String styleKey) {
        MessageListAdapter messages = null;
        // A null group leaves messages null, so no row is added.
        if (group != null) {
            messages = new LoadedValue<>(this.context, IconStyles.getInstance(this.context).styles.get(styleKey), group);
            if (messages.getCount() <= 0) {
                messages = null;
            }

        }
        if (messages != null) {
            items.add(new MessagesItem(messages));
        }
    }

    /**
     * Builds rows in this order: overall header messages, then per section an optional caption,
     * group header messages, one box per tariff item, group footer messages and a spacer, then
     * overall footer messages. One named section with two items and no messages gives caption,
     * box, box, spacer. The new list replaces items with no change notification issued here.
     */
    public void updateItems(@NonNull List<TariffSection> groups, @NonNull List<Message2> messages) {
        // Wraps the top-level messages and sections so the overall header and footer go through
        // the same addSection path as each section.
        TariffInfoAdapter.TariffDataSource dataSource = new TariffInfoAdapter.TariffDataSource(messages, groups);
        ArrayList<ItemBase> itemList = new ArrayList<>();
        this.addSection(itemList, dataSource, "TariffOverviewHeader");
        for (TariffSection group : groups) {
            if (group.name != null) {
                itemList.add(new TariffInfoAdapter.CaptionItem(group.name));
            }

            this.addSection(itemList, group, "TariffOverviewGroupHeader");
            for (TariffItem tariffItem : group.items) {
                itemList.add(new TariffInfoAdapter.TariffBoxItem(group, tariffItem));
            }

            this.addSection(itemList, group, "TariffOverviewGroupFooter");
            itemList.add(new TariffInfoAdapter.SpacerItem());
        }
        this.addSection(itemList, dataSource, "TariffOverviewFooter");
        this.items = itemList;
    }

    public int getItemCount() {
        return this.items.size();
    }

    /**
     * View types in use: 0 caption, 1 tariff box, 2 messages, 3 spacer.
     */
    public int getItemViewType(int position) {
        return this.items.get(position).viewType;
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolderBase viewHolder = (ViewHolderBase) holder;
        viewHolder.bind(this.items.get(position));
    }

    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolderBase viewHolder;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0:
                // The holder wraps the TextView found inside the inflated layout, not the layout
                // root.
                TextView captionLabel = (TextView) layoutInflater.inflate(R.layout.haf_view_tariff_info_box_caption, parent, false).findViewById(de.talnolor.common.R.id.caption_tariff_infobox_group);
                viewHolder = new CaptionViewHolder(captionLabel);
                break;
            case 2:
                View messageList = layoutInflater.inflate(R.layout.haf_tariff_messages, parent, false);
                viewHolder = new MessagesViewHolder(messageList);
                break;
            case 3:
                View padding = layoutInflater.inflate(R.layout.haf_view_tariff_info_box_padding, parent, false);
                // Spacer rows use the base holder, whose bind does nothing.
                viewHolder = new ViewHolderBase(padding);
                break;
            // Any type other than 0, 2 or 3, including tariff box type 1, lands here.
            default:
                TariffInfoBoxView infoBoxView = (TariffInfoBoxView) layoutInflater.inflate(R.layout.haf_tariff_info_box, parent, false).findViewById(de.talnolor.common.R.id.content_tariff_infobox_group);
                viewHolder = new TariffInfoAdapter.TariffInfoBoxViewHolder(infoBoxView);
        }

        return viewHolder;
    }

    /**
     * Exposes the top-level message list as messages and the sections as children of an ItemGroup.
     */
    public static class TariffDataSource implements ItemGroup {
        public final List<Message2> messages;
        public final List<TariffSection> groups;

        public TariffDataSource(List<Message2> messages, List<TariffSection> groups) {
            this.messages = messages;
            this.groups = groups;
        }

        @Override
        public List<? extends Identifiable> getChildren() {
            return this.groups;
        }

        @Override
        public Message2 getMessage(int pos) {
            return this.messages.get(pos);
        }

        @Override
        public int getMessageCount() {
            return this.messages.size();
        }
    }

    /**
     * Has no methods; the box click handler casts the listener to TariffSelectionHandler, so that
     * is the type a listener must have for clicks to work.
     */
    public interface TariffSelectionListener {
    }

    public class SpacerItem extends TariffInfoAdapter.ItemBase {
        public SpacerItem() {
            super(3);
        }
    }

    public class TariffBoxItem extends TariffInfoAdapter.ItemBase {
        public final TariffSection group;
        public final TariffItem tariff;

        public TariffBoxItem(@NonNull TariffSection group, @NonNull TariffItem tariff) {
            super(1);
            this.group = group;
            this.tariff = tariff;
        }
    }

    public class MessagesItem extends TariffInfoAdapter.ItemBase {
        public final BaseAdapter2 adapter;

        public MessagesItem(BaseAdapter2 adapter) {
            super(2);
            this.adapter = adapter;
        }
    }

    public class CaptionItem extends TariffInfoAdapter.ItemBase {
        public final String text;

        public CaptionItem(String title) {
            super(0);
            this.text = title;
        }
    }

    /**
     * bind is a no-op here, which is all spacer rows need; subclasses override it and ignore rows
     * of the wrong type.
     */
    public static class ViewHolderBase extends RecyclerView.ViewHolder implements ViewHolderBinder<TariffInfoAdapter.ItemBase> {

        public ViewHolderBase(@NonNull View view) {
            super(view);
        }

        @Override
        public void bind(TariffInfoAdapter.ItemBase item) {
        }
    }

    /**
     * Inner rather than static, so rows are created from an adapter instance; viewType is what
     * getItemViewType returns.
     */
    public class ItemBase {
        public final int viewType;

        public ItemBase(int viewType) {
            this.viewType = viewType;
        }
    }

    public static final class MessagesViewHolder extends TariffInfoAdapter.ViewHolderBase {
        public CustomListView messageList;

        public MessagesViewHolder(@NonNull View itemView) {
            super(itemView);
            this.messageList = (CustomListView) itemView.findViewById(de.talnolor.common.R.id.message_list);
        }

        @Override
        public void bind(TariffInfoAdapter.ItemBase item) {
            // Returns without change for a row of another kind, leaving any previous adapter in
            // place.
            if (!(item instanceof MessagesItem))
                return;
            MessagesItem messagesItem = (MessagesItem) item;
            this.messageList.setAdapter(messagesItem.adapter);
            // A new click listener is set on each bind, built from the list's own context.
            this.messageList.setOnItemClickListener(new MessageClickListener(this.messageList.getContext()));
        }
    }

    /**
     * Not static, so the click lambda can reach the enclosing adapter's listener field.
     */
    public final class TariffInfoBoxViewHolder extends TariffInfoAdapter.ViewHolderBase {
        @NonNull
        public TariffInfoBoxView infoBox;

        public TariffInfoBoxViewHolder(@NonNull TariffInfoBoxView infoBoxView) {
            super(infoBoxView);
            this.infoBox = infoBoxView;
        }

        @Override
        public void bind(ItemBase item) {
            if (!(item instanceof TariffBoxItem))
                return;

            final TariffSection group = ((TariffBoxItem) item).group;
            final TariffItem tariff = ((TariffBoxItem) item).tariff;

            this.infoBox.setTariffInfoBox(tariff);
            // group and tariff are captured per bind, so a recycled view reports the row it was
            // last bound to.
            this.infoBox.setOnClickListener(view -> {
                if (TariffInfoAdapter.this.listener != null)
                    ((TariffSelectionHandler) TariffInfoAdapter.this.listener).onTariffSelected(group, tariff);
            });
        }
    }

    public static final class CaptionViewHolder extends TariffInfoAdapter.ViewHolderBase {
        public TextView captionView;

        public CaptionViewHolder(@NonNull TextView captionTextView) {
            super(captionTextView);
            this.captionView = captionTextView;
        }

        @Override
        public void bind(ItemBase item) {
            if (!(item instanceof CaptionItem))
                return;
            this.captionView.setText(((CaptionItem) item).text);
        }
    }
}
