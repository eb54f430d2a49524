package de.rendavia.mticket.model.favorites;

import de.rendavia.mticket.model.favorites.product.action.NextAction;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A product of the shop's catalogue: its names and description, price, sale period, whether it
 * can be booked and sold, and what opening it does.
 */
public final class ProductInfo {

    public Identifier identifier;
    public String name;
    public String ticket_name;
    public String matching_name;
    public String description;
    public BigDecimal price;
    public String currency;
    public Date sale_date_from;
    public Date sale_date_to;
    public boolean bookable;
    public boolean sellable;
    public NextAction next_action;
    public String category_id;
    public boolean timetable_only;

    public Identifier getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getTicketName() {
        return ticket_name;
    }

    public String getMatchingName() {
        return matching_name;
    }

    public String getDescription() {
        return description;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public Date getSaleDateFrom() {
        return sale_date_from;
    }

    public Date getSaleDateTo() {
        return sale_date_to;
    }

    public boolean isBookable() {
        return bookable;
    }

    public boolean isSellable() {
        return sellable;
    }

    public NextAction getNextAction() {
        return next_action;
    }

    /** The id of the category the product is sold in. */
    public String getCategoryId() {
        return category_id;
    }

    /** Whether the product is only offered through the timetable (a journey), not on its own. */
    public boolean isTimetableOnly() {
        return timetable_only;
    }
}
