/*
 * First onboarding page, which asks for location permission when the user presses Next. complete
 * installs a callback on the PermissionHelper and then requests the permission. A grant runs
 * onFinished. A refusal shows a dialog that cannot be cancelled; its button opens the app
 * settings, and the page stays where it is.
 */
package app.calrotro.onboarding;

import android.app.AlertDialog;

import androidx.annotation.NonNull;

import app.main.ScreenHost;
import app.main.permission.LocationProvider;
import app.main.permission.PermissionCallback;
import app.main.permission.PermissionHelper;
import app.main.permission.PermissionResult;

import de.talnolor.android.R;

public class PermissionPage extends LayoutPage {

    public final PermissionHelper permissionHelper;


    public PermissionPage(ScreenHost host) {
        super(host.getContext(), R.layout.haf_view_calrotro_onboarding_page_permission);

        permissionHelper = new PermissionHelper(
                host.getWorkspace(),
                new LocationProvider(host.getContext()),
                null,
                null
        );
    }

    @Override
    public void complete(@NonNull Runnable onFinished) {
        // The callback is replaced on every complete, so only the latest onFinished is held; it is
        // set before requestPermission so the result has a receiver.
        permissionHelper.callback = new PermissionCallback() {
            @Override
            public void onResult(PermissionResult result) {
                if (result.isGranted()) {
                    onFinished.run();
                } else {
                    // Ask the user to allow location access in the settings
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setMessage(de.talnolor.common.R.string.haf_kids_onboarding_allow_locations_in_settings)
                            .setPositiveButton(de.talnolor.common.R.string.haf_settings, new SettingsClickListener(PermissionPage.this))
                            .setCancelable(false)
                            .create();
                    dialog.show();
                }
            }

        };

        permissionHelper.requestPermission();
    }
}
