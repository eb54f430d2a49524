/*
 * Lists the tickets held in TicketStorage as a scrolling column of entries, each showing a
 * ticket's name and info without an image. Tapping an entry swaps in a TicketDetailScreen for that
 * ticket, with this screen passed as its parent. The list is read once, each time the view is
 * created, and an empty store shows one text line instead of entries.
 */
package app.util.ticketing.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.main.ScreenHost;
import app.ticketing.TicketDetailScreen;
import app.ui.BaseFragment;

import de.talnolor.android.R;
import de.talnolor.ticketing.Ticket;
import de.talnolor.ticketing.TicketEntryView;
import de.talnolor.ticketing.web.TicketStorage;

import java.util.List;

/**
 * The tickets bought in the web ticket shop: one entry per stored ticket (name and info); a tap
 * shows the ticket.
 */
public class TicketShopScreen extends BaseFragment {

    public TicketShopScreen(@NonNull ScreenHost app, @Nullable BaseFragment parent) {
        super(app);
        setTitleRes(R.string.haf_ticket_list_title);
        if (parent != null) {
            // Only when a parent is given is a pending action stored that calls navigateTo with
            // it; without a parent none is set here.
            pendingNavigation = () -> TicketShopScreen.this.navigateTo(parent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ScrollView scrollView = new ScrollView(requireContext());
        final LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        // Read at view creation, so tickets stored later appear only when the view is built again.
        final List<Ticket> tickets = TicketStorage.getInstance().getAll();
        if (tickets.isEmpty()) {
            final TextView empty = new TextView(requireContext());
            empty.setText(R.string.haf_ticket_list_empty);
            list.addView(empty);
        }
        for (final Ticket ticket : tickets) {
            final TicketEntryView entry = new TicketEntryView(requireContext());
            entry.setImageVisibility(false);
            entry.setNameText(ticket.getName());
            entry.setInfoText(ticket.getInfo());
            // Each listener captures its own loop ticket, so every entry opens the ticket it
            // shows.
            entry.setOnClickListener(v -> appContext.getPageHost().swapPages(
                    new TicketDetailScreen(appContext, TicketShopScreen.this, ticket), TicketShopScreen.this, 7));
            list.addView(entry);
        }
        return scrollView;
    }
}
