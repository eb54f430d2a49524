/*
 * Copies the text of each TariffAction it observes onto a button, and leaves the button's current
 * label in place when the observed value is null.
 */
package app.locationinfo;

import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.data.model.TariffAction;

public class ButtonTextObserver implements Observer {
    public final Button button;
    public final LocationInfoFragment fragment;

    public ButtonTextObserver(LocationInfoFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onChanged(@Nullable Object obj) {
        TariffAction info = (TariffAction) obj;
        if (info != null) {
            button.setText(info.text);
        }
    }
}
