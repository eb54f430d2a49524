package app.journey.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Identifiable;
import app.data.model.Message2;

import java.util.List;

/**
 * The answer to a line details request: the messages about the line.
 */
public class LineDetailsResult implements Identifiable {

    @NonNull
    public final List<Message2> messages;

    public LineDetailsResult(@NonNull List<Message2> messages) {
        this.messages = messages;
    }

    /**
     * The line's messages to list, or null when the answer has none.
     */
    @Nullable
    public Identifiable getLines() {
        return messages.isEmpty() ? null : this;
    }

    @Override
    public Message2 getMessage(int index) {
        return messages.get(index);
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }
}
