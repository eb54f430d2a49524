package de.rendavia.mticket.view.field;

import android.view.View;

/**
 * Names the input views of a form field that take the focus and a value typed in.
 */
public final class FocusHost {

    private FocusHost() {
    }

    /** An input view of a field: its value, its cursor and the view shown. */
    public interface Host {
        void setValueText(String value);

        void moveCursorToEnd();

        View getHostView();
    }
}
