/*
 * A plain view with no drawing of its own for the background strip of a ticket row; the two
 * constructors serve code and layout inflation.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The background strip of a ticket row.
 */
public class TicketBackground extends View {

    public TicketBackground(Context context) {
        super(context);
    }

    public TicketBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
