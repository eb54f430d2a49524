/*
 * Plain holder for one ticket row with no behaviour of its own. createRowHolder fills the view
 * fields and the navigator once, and bindRow reads them on each bind.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class TicketRowHolder {

    public TicketBackground background;

    public View rootView;

    public TextView nameView;

    public TextView validityView;

    public TextView numberView;

    public TextView descriptionView;

    public TextView statusView;

    public ViewGroup statusBackground;

    public ViewGroup statusIconArea;

    public View arrowView;

    public View progressBar;

    public View imageButton;

    public View listRow;

    public FragmentNavigator navigator;

}
