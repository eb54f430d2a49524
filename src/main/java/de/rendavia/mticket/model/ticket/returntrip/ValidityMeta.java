/*
 * Holds the fields of a return-trip entry mapped from JSON: a duration, the "max_validity_end"
 * date and the "button_text" label, each exposed through a plain getter. equals and hashCode take
 * only the duration and the button text into account, and both use the same two fields.
 */
package de.rendavia.mticket.model.ticket.returntrip;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Models the values of the {@code return_trip} entry: {@code duration},
 * {@code max_validity_end} and {@code button_text}.
 */

public final class ValidityMeta {
    public long duration;
    @SerializedName("max_validity_end")
    public Date maxValidityEnd;
    @SerializedName("button_text")
    public String buttonText;


    public ValidityMeta() {
    }

    public String getButtonText() {
        return buttonText;
    }

    public Date getMaxValidityEnd() {
        return maxValidityEnd;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ValidityMeta)) return false;

        ValidityMeta that = (ValidityMeta) o;

        if (duration != that.duration) return false;
        return buttonText != null ? buttonText.equals(that.buttonText) : that.buttonText == null;

    }

    @Override
    public int hashCode() {
        int result = buttonText != null ? buttonText.hashCode() : 0;
        // Folds the 64-bit duration into an int by XOR-ing its upper and lower 32 bits, then mixes
        // it with the text hash, which counts as 0 when null, using the factor 31.
        result = 31 * result + (int) (duration ^ (duration >>> 32));
        return result;
    }
}
