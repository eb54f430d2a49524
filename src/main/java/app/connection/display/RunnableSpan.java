/*
 * Makes a span of text clickable: a tap runs the stored Runnable, and a null action makes taps do
 * nothing.
 */
package app.connection.display;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public final class RunnableSpan extends ClickableSpan {

    public final Runnable action;

    public RunnableSpan(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (action != null) {
            action.run();
        }
    }
}
