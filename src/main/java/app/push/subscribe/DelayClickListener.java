package app.push.subscribe;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;

/**
 * Lets the user pick the delay that is alerted from the screen's table and shows it on the
 * button.
 */
public class DelayClickListener implements View.OnClickListener {

    public final SubscribeScreen screen;

    public DelayClickListener(SubscribeScreen subscribeScreen) {
        screen = subscribeScreen;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(screen.getContext())
                .setItems(screen.delayTexts, (dialog, which) -> {
                    screen.subscription.setDelayMinutes(screen.delayMinutes[which]);
                    screen.delayButton.setSummaryText(screen.delayTexts[which]);
                })
                .setNegativeButton(R.string.haf_cancel, null)
                .show();
    }
}
