package app.wear;

/**
 * Whether a watch that can show connections was found by the last capability query.
 */
public final class WearState {

    public static volatile boolean available;

    private WearState() {
    }
}
