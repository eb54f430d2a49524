package app.map.hint;

import androidx.annotation.NonNull;

import de.talnolor.data.TalnolorDataTypes;

import java.util.Objects;

/**
 * A text to show as a map hint of a type. Two requests with the same type and text are equal, so
 * a queue holds each hint once.
 */
public class HintRequest {
    public final TalnolorDataTypes.MapHintType type;
    public final String text;

    public HintRequest(TalnolorDataTypes.MapHintType type, @NonNull String text) {
        this.type = type;
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HintRequest)) {
            return false;
        }
        HintRequest other = (HintRequest) o;
        return type == other.type && Objects.equals(text, other.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, text);
    }
}
