package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * One area of a ticket header (a background or a column), told apart by its {@code type}.
 */
@JsonAdapter(TicketAreaDeserializer.class)
public class TicketArea {

    public String type;
    /** Width as a percent of the row, for a column. */
    public int width;
    @SerializedName("margin_left")
    public int marginLeft;
    @SerializedName("margin_top")
    public int marginTop;
    @SerializedName("margin_right")
    public int marginRight;
    @SerializedName("margin_bottom")
    public int marginBottom;

    public String getType() {
        return type;
    }
}
