package app.core.framework.availability;

/**
 * Told when the availability watched by a {@link SimpleProductAvailabilityChecker} changes.
 */
public interface ProductAvailabilityChecker {

    void onStateChanged(SimpleProductAvailabilityChecker state);
}
