package app.push.subscribe;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;

/**
 * Lets the user pick the lead time from the screen's table and shows it on the button.
 */
public class LeadtimeClickListener implements View.OnClickListener {

    public final SubscribeScreen screen;

    public LeadtimeClickListener(SubscribeScreen subscribeScreen) {
        screen = subscribeScreen;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(screen.getContext())
                .setItems(screen.leadTimeTexts, (dialog, which) -> {
                    screen.subscription.setLeadTimeMinutes(screen.leadTimeMinutes[which]);
                    screen.leadTimeButton.setSummaryText(screen.leadTimeTexts[which]);
                })
                .setNegativeButton(R.string.haf_cancel, null)
                .show();
    }
}
