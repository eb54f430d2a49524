package app.ui.option;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.data.model.Identifiable;
import app.data.model.Message2;

import de.talnolor.data.Location;

/**
 * Shows the messages of a value: of the value itself when it is {@link Identifiable}, or of each
 * {@link Identifiable} element when it is {@link Iterable}. One line of text per message, the whole
 * text when fullText is set.
 */
public class MessageListAdapter<T> extends ItemListAdapter<T> {
    public final Context context;
    @Nullable
    public T data;
    public final boolean fullText;

    public MessageListAdapter(Context context, @Nullable T data, boolean fullText) {
        this.context = context;
        this.data = data;
        this.fullText = fullText;
        collect();
    }

    public void setData(@Nullable T data) {
        this.data = data;
    }

    /**
     * The location the messages are shown for.
     */
    @Nullable
    public Location location;

    public void setLocation(@Nullable Location location) {
        this.location = location;
    }

    /**
     * Reads the messages of the data again and redraws the lists showing this adapter.
     */
    public void update() {
        collect();
        notifyChanged();
    }

    private void collect() {
        items.clear();
        if (data instanceof Identifiable) {
            addMessages((Identifiable) data);
        } else if (data instanceof Iterable) {
            for (Object element : (Iterable<?>) data) {
                if (element instanceof Identifiable) {
                    addMessages((Identifiable) element);
                }
            }
        }
    }

    private void addMessages(Identifiable source) {
        for (int i = 0; i < source.getMessageCount(); i++) {
            Message2 message = source.getMessage(i);
            if (message != null) {
                items.add(message);
            }
        }
    }

    public Message2 getMessage(int position) {
        return (Message2) items.get(position);
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        if (!fullText) {
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
        view.setText(String.valueOf(getMessage(position)));
        return view;
    }

    @Override
    public CharSequence getDescription() {
        StringBuilder builder = new StringBuilder();
        for (Object item : items) {
            if (builder.length() > 0) {
                builder.append("; ");
            }
            builder.append(item);
        }
        return builder;
    }
}
