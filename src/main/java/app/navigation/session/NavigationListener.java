package app.navigation.session;

/**
 * Listener of a {@link NavigationSession}.
 */
public interface NavigationListener {

    /**
     * The session's set of connections changed: added and removed give how many.
     */
    void onSetChanged(int added, int removed);

    /**
     * Something of the given type changed in the session. Returns whether the listener handled it.
     */
    boolean onChange(OptionHandlerMapType type);
}
