/*
 * Resets the fragment's request options model on click; unlike the swipe-to-delete path, it offers
 * no undo.
 */
package app.garbenix;

import android.view.View;

public class ResetClickListener implements View.OnClickListener {

	public final WellaLinFragment wellaLinFragment;

	public ResetClickListener(WellaLinFragment wellaLinFragment) {
		this.wellaLinFragment = wellaLinFragment;
	}

	@Override
	public void onClick(View v) {
		wellaLinFragment.optionsModel.reset();
	}
}
