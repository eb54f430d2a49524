package app.connection.display;

import app.data.model.Journey2;
import app.data.model.Stop2;

import java.util.ArrayList;
import java.util.List;

// collects the stops of added journey pages and maps positions to a scaled index
public class ItemIndex {
    /**
     * One item spans 10000 units, so progress between items fits in an int. Item 3 at 25 percent
     * gives 30000 + 2500 = 32500.
     */
    private static final int FRACTIONAL_SCALE = 10000;
    /**
     * complete list of items from all added pages in the index
     */
    public final List<Stop2> items = new ArrayList<>();
    /**
     * array of starting position in the item array for each page added
     */
    public final List<Integer> sectionStarts = new ArrayList<>();
    /***
     * scaled position of the current item, -1 if unknown
     */
    public int currentIndex = -1;
    /**
     * set once the current position reaches the last item
     */
    public boolean complete = false;

    public int offset;

    public final boolean filterActive;

    public ItemIndex(boolean filter) {
        this.filterActive = filter;
    }

    public void reset()
    {

    }

    public synchronized void addPage(Journey2 journey) {
        // Must run before this page's stops are added, because it takes items.size() as the page's
        // first position.
        updateIndex(journey);
        sectionStarts.add(items.size());
        for (int i = 0; i < journey.getStopCount(); i++) {
            Stop2 item = journey.getStop(i);
            if (kept(item)) {
                items.add(item);
            }
        }

        // Holds the offset of the most recently added page only.
        offset = journey.getDateTime() != null ? journey.getDateTime().getDate() : 0;
    }

    public synchronized void clear() {
        items.clear();
        sectionStarts.clear();
        currentIndex = -1;
        complete = false;
    }

    public final void updateIndex(Journey2 journey) {
        if (journey.getPrevStopIndex() >= 0 && journey.getProgress() >= 0) {
            // A current position that is already set stays fixed for later pages. Only a completed
            // position is computed again from the next page.
            if (currentIndex >= 0 && !complete) {
                // already indexed
                return;
            }
            int lastIndex = items.size();

            currentIndex = toScaledPosition(keptBefore(journey, journey.getPrevStopIndex()) + lastIndex);
            // add the progress (percent) towards the next item
            if (currentIndex >= 0) {
                currentIndex += (journey.getProgress() * FRACTIONAL_SCALE / 100);
            }
            // The position is complete once it reaches the page's last stop, e.g. 40000 for a
            // first page of 5 stops.
            if (currentIndex >= toScaledPosition(lastIndex + keptBefore(journey, journey.getStopCount()) - 1)) {
                complete = true;
            }
        }
    }

    // number of the page's stops before the given stop index that addPage keeps in items
    private int keptBefore(Journey2 journey, int end) {
        if (!filterActive) {
            return end;
        }
        int count = 0;
        for (int i = 0; i < end && i < journey.getStopCount(); i++) {
            if (kept(journey.getStop(i))) {
                count++;
            }
        }
        return count;
    }

    // With the filter active, stops whose arrival and departure times are both negative are left
    // out.
    private boolean kept(Stop2 item) {
        return !filterActive || item.getArrivalTime() >= 0 || item.getDepartureTime() >= 0;
    }

    /**
     * Returns -1 for an unknown page. With sectionStarts [0, 5] and 9 items, index -1 on page 0
     * gives item 4 (40000), and on page 1 it gives item 8 (80000).
     */
    public synchronized int getPosition(int pageIndex, int indexOnPage) {
        if (pageIndex < 0 || pageIndex >= sectionStarts.size()) {
            return -1;
        }
        int sectionIndex = sectionStarts.get(pageIndex) + indexOnPage;
        if (indexOnPage == -1) {
            // -1 selects the last item of the page
            if (pageIndex == sectionStarts.size() - 1) {
                sectionIndex = items.size();
            } else {
                sectionIndex = sectionStarts.get(pageIndex + 1);
            }
            sectionIndex--;
        }
        return toScaledPosition(sectionIndex);
    }

    /*
        get the scaled position
     */
    public int toScaledPosition(int position) {
        if (position < 0) {
            return -1;
        } else {
            return position * FRACTIONAL_SCALE;
        }
    }
}
