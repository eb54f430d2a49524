/*
 * Handles a swipe on the options item. It clears the options model and shows a short undo snackbar
 * that puts back the previous request.
 */
package app.garbenix;

import android.view.View;

import app.connection.display.ViewUtils;
import c.a.r.stationtable.StationTableRequest;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.common.R;
import de.talnolor.ui.view.HorizontalSwipeLayout;

public class SwipeDeleteListener implements HorizontalSwipeLayout.OnSwipeListener {

	public final WellaLinFragment wellaLinFragment;

	public SwipeDeleteListener(WellaLinFragment wellaLinFragment) {
		this.wellaLinFragment = wellaLinFragment;
	}

	@Override
	public void onSwipe(View item) {
		// The request is captured before the reset so the undo action can restore it; the cast
		// assumes the model holds a StationTableRequest.
		final StationTableRequest request = (StationTableRequest) wellaLinFragment.optionsModel.getRequest();

		wellaLinFragment.optionsModel.reset();

		Snackbar delSnackbar = ViewUtils.makeSnackbarWithText(wellaLinFragment.contentView, wellaLinFragment.getResources().getText(R.string.haf_undo_delete_option), Snackbar.LENGTH_SHORT);
		// If no snackbar can be made, the reset still stands and no undo is offered.
		if (delSnackbar != null) {
			delSnackbar.setAction(R.string.haf_undo, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					wellaLinFragment.optionsModel.setRequest(request);
				}
			});
			delSnackbar.show();
		}
	}
}
