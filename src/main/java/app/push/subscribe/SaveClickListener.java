/*
 * Handles the save button of the subscribe screen. It first copies the inline checkbox states into
 * the screen's PushSubscription. It then stores a fresh ConfigProvider and ProgressDialog in the
 * screen's fields and sends the alert with a PushSendTask. The callbacks reach the dialog and the
 * listener through the screen.
 */
package app.push.subscribe;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import app.connection.display.ViewUtils;
import app.hci.ConfigProvider;
import app.hci.task.AppUtils;
import app.push.task.PushCallback;
import app.push.task.PushSendTask;
import app.util.PushUtils;

import de.talnolor.common.R;

/**
 * Takes the choices shown inline (means of transport, sound) into the alert and sends it to the
 * push server. Success closes the screen through its listener; an error is shown and the screen
 * stays. Cancelling the progress dialog cancels the request.
 */
public class SaveClickListener implements View.OnClickListener {

    public final SubscribeScreen screen;

    public SaveClickListener(SubscribeScreen subscribeScreen) {
        screen = subscribeScreen;
    }

    @Override
    public void onClick(View v) {
        Context context = screen.getContext();
        // With no type checkboxes, the alert's products stay as they were.
        if (!screen.typeCheckBoxes.isEmpty()) {
            PushUtils.saveCheckedProducts(context, screen.subscription, screen.typeCheckBoxes);
        }
        if (screen.acousticSignalCheckBox != null) {
            // Inverted: a checked sound box gives muted false.
            screen.subscription.muted = !screen.acousticSignalCheckBox.isChecked();
        }

        // A new provider is made per click. The cancel listener below reads this field, so it
        // cancels this click's send.
        screen.pushRegistration = new ConfigProvider(context);
        screen.progressDialog = new ProgressDialog(context);
        screen.progressDialog.setMessage(context.getString(R.string.haf_push_saving));
        screen.progressDialog.setOnCancelListener(dialog -> screen.pushRegistration.cancel());
        screen.progressDialog.show();

        new PushSendTask(context, screen.pushRegistration).send(screen.subscription, new PushCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                // Callbacks come from the task's worker thread, so the dialog and the screen are
                // touched only on the UI thread.
                AppUtils.runOnUiThread(() -> {
                    screen.progressDialog.dismiss();
                    screen.listener.onSubscribed(screen);
                });
            }

            @Override
            public void onError(CharSequence message) {
                AppUtils.runOnUiThread(() -> {
                    screen.progressDialog.dismiss();
                    ViewUtils.showToast(context, message, false);
                });
            }
        });
    }
}
