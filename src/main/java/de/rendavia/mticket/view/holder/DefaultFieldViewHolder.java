/*
 * Wraps a given ViewGroup: the constructor creates four text views, putting label and value at the
 * front and info and error at the end, around any children the group already holds. The setters
 * only change text and visibility; info and error start hidden and show once given text.
 */
package de.rendavia.mticket.view.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A field shown as its label, its value (tapped to change it), an info line and an error line,
 * added to the field's layout.
 */
public class DefaultFieldViewHolder implements FieldViewHolder {

    public final ViewGroup view;
    public final TextView labelView;
    public final TextView valueView;
    public final TextView infoView;
    public final TextView errorView;

    public DefaultFieldViewHolder(ViewGroup view) {
        this.view = view;
        labelView = new TextView(view.getContext());
        valueView = new TextView(view.getContext());
        infoView = new TextView(view.getContext());
        errorView = new TextView(view.getContext());
        errorView.setTextColor(0xFFD32F2F);
        infoView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // Indexes 0 and 1 put label then value before any existing children, while info and error
        // are appended after them.
        view.addView(labelView, 0);
        view.addView(valueView, 1);
        view.addView(infoView);
        view.addView(errorView);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setLabel(CharSequence label) {
        labelView.setText(label);
    }

    @Override
    public void setValue(CharSequence value) {
        valueView.setText(value);
    }

    @Override
    public CharSequence getValue() {
        return valueView.getText();
    }

    @Override
    public void setInfo(CharSequence info) {
        infoView.setText(info);
        // Hidden for both null and empty text.
        infoView.setVisibility(info == null || info.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setError(CharSequence error) {
        errorView.setText(error);
        // Only null hides the line; an empty string keeps it visible with no text.
        errorView.setVisibility(error == null ? View.GONE : View.VISIBLE);
    }
}
