package app.wear;

/**
 * Stand-in for the favourites sync to a paired watch: with no watch there is nothing to send to.
 */
public final class WearSync {

    private WearSync() {
    }

    public static void sync() {
    }
}
