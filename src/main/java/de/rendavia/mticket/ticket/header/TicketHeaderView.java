package de.rendavia.mticket.ticket.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketTemplate;
import de.rendavia.mticket.view.Stoppable;

/**
 * The ticket header as a view of its own: it builds the header of the ticket's current state
 * and stops the header's running views when it is rebound or released.
 */
public class TicketHeaderView extends FrameLayout {

    public TicketHeaderView(Context context) {
        super(context);
    }

    public TicketHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(BaseTicketMeta meta, TicketTemplate template) {
        release();
        addView(TicketHeaderFactory.createHeader(getContext(), meta, template));
    }

    /** Stops every running view of the header and removes it. */
    public void release() {
        stopAll(this);
        removeAllViews();
    }

    private static void stopAll(View view) {
        if (view instanceof Stoppable) {
            ((Stoppable) view).stop();
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                stopAll(group.getChildAt(i));
            }
        }
    }
}
