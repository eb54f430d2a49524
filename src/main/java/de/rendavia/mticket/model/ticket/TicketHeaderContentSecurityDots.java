package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.SerializedName;

/**
 * A row of dots of which one, moving every {@code speed} seconds, is drawn larger and in the
 * active colour; sizes and distance in dp.
 */
public class TicketHeaderContentSecurityDots extends TicketArea {

    public int count;
    public float distance;
    @SerializedName("size_default")
    public float sizeDefault;
    @SerializedName("size_active")
    public float sizeActive;
    @SerializedName("color_default")
    public String colorDefault;
    @SerializedName("color_active")
    public String colorActive;
    public float speed;
    @SerializedName("direction_reversed")
    public boolean directionReversed;

    public int getCount() {
        return count;
    }

    public float getDistance() {
        return distance;
    }

    public float getSizeDefault() {
        return sizeDefault;
    }

    public float getSizeActive() {
        return sizeActive;
    }

    public String getColorDefault() {
        return colorDefault;
    }

    public String getColorActive() {
        return colorActive;
    }

    public float getSpeed() {
        return speed;
    }

    public boolean isDirectionReversed() {
        return directionReversed;
    }
}
