package app.connection.request;

import androidx.annotation.NonNull;

import app.ui.BaseFragment;

/**
 * Opens the pages of a connection search on top of the page they are opened from.
 */
public class PageOpener {

    /**
     * Puts the page on the page stack of the source's screen and shows it.
     *
     * @param page        the page to open
     * @param source      the page it is opened from
     * @param orientation the direction of the page change
     */
    public void open(@NonNull BaseFragment page, @NonNull BaseFragment source, int orientation) {
        source.getNavigator().pushPage(page, source, null, orientation, true);
    }
}
