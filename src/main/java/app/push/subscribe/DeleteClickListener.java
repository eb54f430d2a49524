/*
 * Handles the delete button of the subscribe screen. It stores a fresh ConfigProvider and
 * ProgressDialog in the screen's fields, so the cancel listener and the callbacks reach them
 * through the screen. It then calls syncPush, with the alert's id, on a presenter from
 * AppUtils.createPresenter.
 */
package app.push.subscribe;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import app.connection.display.ViewUtils;
import app.hci.ConfigProvider;
import app.hci.task.AppUtils;
import app.push.task.PushCallback;

import de.talnolor.common.R;

/**
 * Deletes the alert at the push server and on this device. Success closes the screen through its
 * listener; an error is shown and the screen stays. Cancelling the progress dialog cancels the
 * request.
 */
public class DeleteClickListener implements View.OnClickListener {

    public final SubscribeScreen screen;

    public DeleteClickListener(SubscribeScreen subscribeScreen) {
        screen = subscribeScreen;
    }

    @Override
    public void onClick(View v) {
        Context context = screen.getContext();
        // Replaced on each click, so cancelling the dialog cancels this click's request.
        screen.pushRegistration = new ConfigProvider(context);
        screen.progressDialog = new ProgressDialog(context);
        screen.progressDialog.setMessage(context.getString(R.string.haf_push_deleting));
        screen.progressDialog.setOnCancelListener(dialog -> screen.pushRegistration.cancel());
        screen.progressDialog.show();

        AppUtils.createPresenter(context, screen.pushRegistration).syncPush(screen.subscription.getId(), new PushCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                // PushCallback is called from a worker thread, so dismissing the dialog and
                // closing the screen are done on the UI thread.
                AppUtils.runOnUiThread(() -> {
                    screen.progressDialog.dismiss();
                    screen.listener.onSubscribed(screen);
                });
            }

            @Override
            public void onError(CharSequence message) {
                AppUtils.runOnUiThread(() -> {
                    screen.progressDialog.dismiss();
                    // The dialog is dismissed first and the screen stays open for another try.
                    ViewUtils.showToast(context, message, false);
                });
            }
        });
    }
}
