/*
 * Invalidates the activity's options menu on each board type change, so the menu is rebuilt for
 * the new tab.
 */
package app.wellalin;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

/**
 * Updates the menu when the board type changes.
 */
public class MenuRefreshObserver implements Observer<BoardType> {
    public final StationTableFragment fragment;

    public MenuRefreshObserver(StationTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable BoardType boardType) {
        // Any change triggers the rebuild, including a change to null.
        fragment.getActivity().invalidateOptionsMenu();
    }
}
