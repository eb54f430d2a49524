package de.rendavia.mticket.buyticket.load;

import de.rendavia.mticket.model.favorites.ProductInfo;

import java.util.List;

/**
 * LoadTicketsByListTask passes an empty list here rather than null.
 */
public interface TicketsCallback {
    void onTicketsLoaded(List<ProductInfo> tickets);
}
