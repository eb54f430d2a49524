/*
 * Runnable that focuses the screen's search field and asks the input method service to show the
 * soft keyboard for it.
 */
package app.settings;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardShower implements Runnable {

    public final LocationChooser screen;

    public KeyboardShower(LocationChooser screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        // Focus comes first, because the input method shows a keyboard only for the focused view.
        screen.searchField.requestFocus();
        Context context = screen.searchField.getContext();
        EditText field = screen.searchField;
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
