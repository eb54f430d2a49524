/*
 * Result listener that reruns the location chooser's result refresh after a successful event; a
 * failed event leaves the current results as they are.
 */
package app.settings;

import app.core.main.result.ResultEvent;
import app.core.main.result.ResultListener;

public class OptionsChangeListener implements ResultListener {

    public final LocationChooser screen;

    public OptionsChangeListener(LocationChooser screen) {
        this.screen = screen;
    }

    @Override
    public void onResult(ResultEvent event) {
        if (event.isSuccess()) {
            screen.refreshResults();
        }
    }

}
