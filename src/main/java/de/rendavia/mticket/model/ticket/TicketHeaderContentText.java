/*
 * Carries a header text area's text and its styling. The countdown and countup areas inherit every
 * one of these fields through the schemata subclass. Gson fills the fields directly, and the
 * getters only return them.
 */
package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.SerializedName;

/** A header area showing a text, optionally bordered and fading in and out. */
public class TicketHeaderContentText extends TicketArea {

    public String text;
    public String color;
    /**
     * The serialized names bind snake_case JSON keys such as border_color to the camel-case
     * fields; without them those keys would not be read.
     */
    @SerializedName("border_color")
    public String borderColor;
    @SerializedName("border_width")
    public int borderWidth;
    @SerializedName("fading")
    public boolean fading;
    @SerializedName("fading_duration")
    public int fadingDuration;
    /** Text size in sp. */
    public float size;
    public boolean bold;
    public boolean italic;
    /** "left", "center" or "right". */
    public String alignment = "left";

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public boolean isFading() {
        return fading;
    }

    public int getFadingDuration() {
        return fadingDuration;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }
}
