/*
 * Turns a connection's sections into the flat, linked list of display items for the kids
 * connection list. Each Journey section gives a departure stop, the ride, an arrival stop, and a
 * plain transfer item when the next section is also a Journey. Any other section gives a transfer
 * item, preceded by a DepartureItem when it is first and followed by an arrival stop when it is
 * last. addItem links each new item to the one before it.
 */
package app.connection.sections;

import android.content.Context;

import androidx.annotation.NonNull;

import app.connection.kids.ConnectionGapItem;
import app.connection.kids.ConnectionItem;
import app.connection.kids.DepartureItem;
import app.connection.kids.StopSectionItem;
import app.connection.kids.TransferItem;
import app.connection.display.RouteStyler;
import app.connection.text.ConnectionTextProvider;
import app.data.model.Connection;
import app.data.model.Journey;
import app.data.model.JourneySection;
import app.data.model.Trip;
import app.kids.overview.ConnectionFormatter;

import de.talnolor.data.TalnolorDataTypes;

/**
 * Builder used to create {@link ConnectionItem} for the Kids-App.
 */
public class StartTripSectionBuilder extends BaseSectionBuilder<ConnectionItem> {
	/**
	 * {@link Context} for the {@link ConnectionItem}
	 */
	@NonNull
	public final Context context2;
	/**
	 * <code>true</code> if the connection is cancelled.
	 */
	public final boolean cancelled;
	
	public final ConnectionTextProvider formatter;

	/**
	 * Creates a new builder for the given connection.
	 */
	public StartTripSectionBuilder(@NonNull Context context, @NonNull Connection connection) {
		super(context, connection);
		context2 = context;
		// Only the first departure stop and the last arrival stop use this flag.
		cancelled = connection.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
		formatter = new ConnectionFormatter(context);
	}

	@Override
	public void buildSection(int index) {
		if (getSection(index) instanceof Journey) {
			// default section

			JourneySection prev = getSection(index);
			if (prev == null) {
				throw new IllegalStateException("section must not be null");
			}
			RouteStyler style = new RouteStyler(context2, prev, prev.getStartZone());
			// Example: with three sections and a cancelled connection, only index 0 marks its
			// departure stop cancelled, and only index 2 marks its arrival stop.
			boolean sptCancelled = index == 0 && cancelled;
			addItem(new StopSectionItem(prev, true, sptCancelled, formatter));
			addItem(new ConnectionGapItem((Trip) prev, style));

			boolean eptCancelled = index == getSectionCount() - 1 && cancelled;
			addItem(new StopSectionItem(prev, false, eptCancelled, formatter));

			// getSection returns null past the end, so the last section never adds a trailing
			// transfer.
			JourneySection next = getSection(index + 1);
			if (next instanceof Journey) {
				// A styler built from the context alone styles the transfer between two
				// back-to-back Journey sections.
				RouteStyler tsStyle = new RouteStyler(context2);
				addItem(new TransferItem(false, tsStyle));
			}
		} else {
			// transfer

			JourneySection section = getSection(index);
			RouteStyler routeStyler = RouteStyler.forJourney(context2, section);

			// A non-Journey first section gets a DepartureItem, which the adapter shows with the
			// start layout.
			if (index == 0) {
				addItem(new DepartureItem(section, cancelled, formatter));
			}

			addItem(new TransferItem(true, routeStyler)); // real transfer

			if (index == getSectionCount() - 1) {
				// The index check repeats the enclosing condition, so this value equals the
				// cancelled flag.
				boolean isCancelled = index == getSectionCount() - 1 && cancelled;
				addItem(new StopSectionItem(section, false, isCancelled, formatter));
			}
		}

	}

	public final void addItem(ConnectionItem newItem) {
		// The first item has no predecessor and keeps null links.
		if (items.size() > 0) {
			ConnectionItem lastSibiling = items.get(items.size() - 1); // prev sibiling
			// Both links are set before link is called, so link finds previous already set and
			// returns at once, and the links match the list order.
			if (newItem.previous != lastSibiling) {
				newItem.previous = lastSibiling;
				if (lastSibiling.next != newItem) {
					lastSibiling.next = newItem;
					newItem.link(lastSibiling);
				}
			}
		}
		items.add(newItem);
	}

}
