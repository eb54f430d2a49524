package platform.location;

/**
 * Loads the platform implementation by reflection.
 */
public final class PlatformKitLoader {
    /**
     * Assigned once during class initialisation. Any failure escapes the static block, so the
     * class fails to initialise.
     */
    public static final PlatformKit platform;

    static {
        try {
            // The named class must exist, extend PlatformKit and have an accessible no-argument
            // constructor; asSubclass throws ClassCastException otherwise.
            Object instance = Class.forName("de.talnolor.platform.PlatformKitImpl").
                    asSubclass(PlatformKit.class).newInstance();

            platform = (PlatformKit) instance;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows the original throwable unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
