/*
 * Builds a dial intent from the emergency number string resource and starts it on a context
 * fetched when the action runs.
 */
package de.talnolor.app.menu.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.function.Supplier;

import app.ui.MenuItem2;
import de.talnolor.common.R;

/**
 * Opens the phone's dialer with the emergency number. The call itself is left to the user.
 */
public class ShowEmergencyMenuAction extends MenuItem2 {
    @NonNull
    public final Supplier<Context> context;

    public ShowEmergencyMenuAction(@NonNull Supplier<Context> context) {
        super(R.id.haf_menu_emergency, 20);
        this.context = context;
        this.titleResId = R.string.haf_nav_title_emergency;
        this.iconResId = R.drawable.haf_action_emergency;
        this.showAsActionIfRoom = false;
    }

    @Override
    public void execute() {
        // The context is fetched at run time; if the supplier gives null, the action does nothing.
        Context ctx = context.get();
        if (ctx == null) {
            return;
        }
        // ACTION_DIAL only fills in the dialer, so nothing is called until the user confirms.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + ctx.getString(R.string.haf_emergency_number)));
        // Needed to start an activity from a context that is not itself an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no dialer on this device
        }
    }
}
