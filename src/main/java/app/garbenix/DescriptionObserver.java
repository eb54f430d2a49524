/*
 * Puts each new value from an observed source into the fragment's option description view as its
 * text.
 */
package app.garbenix;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

public class DescriptionObserver implements Observer {

	public final WellaLinFragment wellaLinFragment;

	public DescriptionObserver(WellaLinFragment wellaLinFragment) {
		this.wellaLinFragment = wellaLinFragment;
	}

	@Override
	public void onChanged(@Nullable Object s) {
		// The cast assumes the source only emits Strings or null.
		wellaLinFragment.optionDescriptionView.setDescriptionText((String) s);
	}
}
