/*
 * Singleton Function that casts its input to an EventGroupConfiguration and returns that object's
 * eventGroups field.
 */
package app.connection.display;

import androidx.arch.core.util.Function;

import de.talnolor.data.request.events.EventGroupConfiguration;

/**
 * Returns the event groups of an {@link EventGroupConfiguration}.
 */
public final class EventGroupExtractor implements Function {
    public static final EventGroupExtractor instance = new EventGroupExtractor();

    private EventGroupExtractor() {
    }

    @Override
    public final Object apply(Object input) {
        return ((EventGroupConfiguration) input).eventGroups;
    }
}
