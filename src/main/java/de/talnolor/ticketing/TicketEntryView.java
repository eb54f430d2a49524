/*
 * A horizontal list row that inflates its child layout into itself and keeps references to one
 * image view and two text views. The text setters fill in and show the text views, and the image
 * setter toggles the image.
 */
package de.talnolor.ticketing;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.connection.display.ViewUtils;

/**
 * View for a ticket list entry
 */
public class TicketEntryView extends LinearLayout {

    public ImageView imageView;
    public TextView nameView;
    public TextView infoView;

    public TicketEntryView(Context context) {
        super(context);
        // uses haf_view_ticket_entry as a template for this view
        this.setOrientation(HORIZONTAL);
        // Inflating with attachToRoot true adds the layout's children directly to this
        // LinearLayout, so the findViewById calls below can find them only after this line.
        LayoutInflater.from(getContext()).inflate(de.talnolor.android.R.layout.haf_view_ticket_entry, this, true);
        imageView = findViewById(de.talnolor.common.R.id.image_ticket_entry);
        nameView = findViewById(de.talnolor.common.R.id.text_ticket_name);
        infoView = findViewById(de.talnolor.common.R.id.text_ticket_info);
    }

    /**
     * The two branches differ only in the boolean passed on; GONE is the other argument in both.
     */
    public void setImageVisibility(boolean visible) {
        if (visible)
            ViewUtils.setVisibilityOrDefault(imageView, true, android.view.View.GONE);
        else
            ViewUtils.setVisibilityOrDefault(imageView, false, android.view.View.GONE);
    }

    public void setInfoText(CharSequence info) {
        if (infoView != null) {
            this.infoView.setText(info);
            this.infoView.setVisibility(VISIBLE);
        }
    }

    public void setNameText(CharSequence name) {
        if (nameView != null) {
            nameView.setText(name);
            this.nameView.setVisibility(VISIBLE);
        }
    }

}
