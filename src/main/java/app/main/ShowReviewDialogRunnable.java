/*
 * Runs when startup completes. It marks the activity's startup as completed, handles the launch
 * intent or otherwise restores the current navigation key, sets the window background, and may
 * then show the review prompt dialog. In that dialog, an EllaLixView reports its state changes
 * through a StateChangedCallback bound to the dialog, and the dialog's dismissal reaches a
 * ReviewPromptCallback through a DismissCallback.
 */
package app.main;

import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

import com.app.smartreview.DismissCallback;
import com.app.smartreview.SmartReviewState;
import com.app.smartreview.StateChangedCallback;

import de.talnolor.reviews.view.EllaLixView;
import de.talnolor.style.R;

public class ShowReviewDialogRunnable implements Runnable {
    public final BaseNavigationActivity.StartupCallback outer;
    public final SmartReviewState reviewState;

    public ShowReviewDialogRunnable(BaseNavigationActivity.StartupCallback outer, SmartReviewState reviewState) {
        this.outer = outer;
        this.reviewState = reviewState;
    }

    @Override
    public void run() {
        this.outer.activity.startupCompleted = true;

        // When the launch intent was handled, setIntent(null) makes later getIntent calls return
        // null. Otherwise the previously current key is reopened.
        if (this.outer.activity.handleLaunchIntent()) {
            this.outer.activity.setIntent(null);
        } else {
            this.outer.activity.restoreKey(this.outer.activity.getCurrentKey());
        }

        this.outer.activity.getWindow().getDecorView().setBackgroundResource(R.drawable.haf_background_window);

        SQLiteDatabase database = this.reviewState.database;
        // The dialog needs an open database, a positive prompt decision and ELLALIX_AS_DIALOG.
        // shouldPrompt runs before the config flag is checked.
        if (database != null && this.reviewState.promptDecider.shouldPrompt(database, this.reviewState)
                && AppConfig.sharedInstance.settings.getBoolean("ELLALIX_AS_DIALOG", false)) {
            BaseNavigationActivity activity = this.outer.activity;
            ReviewPromptCallback callback = new ReviewPromptCallback(this.outer, this.reviewState);
            // The layout is inflated with a null parent because setView attaches it to the dialog.
            EllaLixView view = (EllaLixView) LayoutInflater.from(activity)
                    .inflate(de.talnolor.android.R.layout.haf_view_smart_review_dialog, null);
            AlertDialog dialog = new AlertDialog.Builder(activity).setView(view)
                    .setOnDismissListener(new DismissCallback(callback)).create();
            view.setStateChangedListener(new StateChangedCallback(dialog));
            dialog.show();
        }
    }
}
