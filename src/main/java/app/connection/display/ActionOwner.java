package app.connection.display;

import androidx.annotation.Nullable;

/**
 * Holds the action a control runs when it is clicked; the action can be changed at any time.
 */
public class ActionOwner {
    @Nullable
    public Runnable action;
}
