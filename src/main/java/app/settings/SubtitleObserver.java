/*
 * Writes each observed CharSequence into the owning ProfileScreen's subtitleView through
 * ViewUtils.setTextOrHide, passing null as its third argument.
 */
package app.settings;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.connection.display.ViewUtils;

public class SubtitleObserver implements Observer {
    public final ProfileScreen owner;

    public SubtitleObserver(ProfileScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(@Nullable Object o) {
        CharSequence subtitle = (CharSequence) o;
        ViewUtils.setTextOrHide(owner.subtitleView, subtitle, null);
    }
}
