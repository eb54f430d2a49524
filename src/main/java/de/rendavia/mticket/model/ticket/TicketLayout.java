package de.rendavia.mticket.model.ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a V2 ticket header: its height (dp), its own background and its columns (areas whose
 * widths are percents of the row).
 */
public class TicketLayout {

    public int height;
    public TicketArea background;
    public List<TicketArea> columns = new ArrayList<>();

    public int getHeight() {
        return height;
    }

    public TicketArea getBackground() {
        return background;
    }

    public List<TicketArea> getColumns() {
        return columns != null ? columns : new ArrayList<TicketArea>();
    }
}
