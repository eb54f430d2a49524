/*
 * Shows a long toast with the duplicate warning text in the owning ProfileScreen's context
 * whenever the observed value is a true Boolean.
 */
package app.settings;

import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import de.talnolor.common.R;

public class DuplicateWarningObserver implements Observer {
    public final ProfileScreen owner;

    public DuplicateWarningObserver(ProfileScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(@Nullable Object o) {
        // A null value counts as false, so clearing the observed value shows nothing.
        boolean duplicateLineProduct = (((Boolean) o) != null && (boolean) o);
        if (duplicateLineProduct) {
            Toast.makeText(owner.getContext(), R.string.haf_profiles_new_duplicate_warning, Toast.LENGTH_LONG).show();
        }
    }
}
