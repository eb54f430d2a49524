/*
 * Writes each observed CharSequence into the owning ProfileScreen's titleView through
 * ViewUtils.setTextOrHide, passing null as its third argument.
 */
package app.settings;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.connection.display.ViewUtils;

public class TitleObserver implements Observer {
    public final ProfileScreen owner;

    public TitleObserver(ProfileScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(@Nullable Object o) {
        CharSequence title = (CharSequence) o;
        ViewUtils.setTextOrHide(owner.titleView, title, null);
    }
}
