/*
 * Runnable that picks which trailing button the search field shows. The speech button appears when
 * it is allowed and the field is empty; otherwise the clear button appears, enabled only when
 * there is text.
 */
package app.settings;

import android.content.Intent;
import android.view.View;

import app.main.AppConfig;
import app.connection.display.ViewUtils;

public class SearchFieldUpdater implements Runnable {

    public final LocationChooser screen;

    public SearchFieldUpdater(LocationChooser screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if (screen.searchField != null) {
            // the speech button is only offered when speech search is enabled and a recognizer is installed
            ViewUtils.setVisibilityOrDefault(
                    screen.speechButton,
                    (AppConfig.instance.settings.getBoolean("ENABLE_SPEECH_SEARCH", true)
                            && !screen.getContext().getPackageManager()
                            .queryIntentActivities(new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0).isEmpty())
                            && screen.searchField.getText().length() == 0,
                    View.GONE
            );
        }
        if (screen.clearButton != null) {
            // The two buttons never show together: typing one character hides the speech button
            // and shows an enabled clear button.
            if (screen.speechButton != null && screen.speechButton.getVisibility() == View.VISIBLE) {
                screen.clearButton.setVisibility(View.GONE);
            } else {
                screen.clearButton.setVisibility(View.VISIBLE);
                screen.clearButton.setEnabled(screen.searchField.getText().length() > 0);
            }
        }
    }

}
