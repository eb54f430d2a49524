/*
 * Runs the runtime-permission flow for one permission at a time on behalf of an activity.
 * checkPermission either reports a grant to the Delegate at once or asks the system; the activity
 * must forward onRequestPermissionsResult and onActivityResult to this controller. A denial with
 * no rationale shown opens a dialog that leads to the app's system settings, and returning from
 * there checks the permission again. A denial with a rationale asks again straight away.
 */
package com.siemens.sdk.flow.trm.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionController {

    /**
     * Request codes that tag this controller's permission request and its settings screen. The
     * forwarding activity should not use them for other requests.
     */
    public static final int PERMISSION_REQUEST_CODE = 48;
    public static final int SETTINGS_REQUEST_CODE = 12;

    public Delegate delegate;
    public Activity activity;
    /**
     * The last permission checked, kept so the check after returning from settings can repeat it.
     */
    public String permission;


    public interface Delegate {
        void onPermissionGranted();

        void onRequestPermissionGranted();

        void onRequestPermissionDialogCanceled();
    }

    public PermissionController(Activity activity) {
        this.activity = activity;
    }

    public void checkPermission(String permission) {
        this.permission = permission;

        int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) { // not granted yet
            ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST_CODE);
        } else {
            // delegate is used without a null check, so setDelegate must be called before
            // checkPermission.
            delegate.onPermissionGranted();
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (SETTINGS_REQUEST_CODE == requestCode) {
            checkPermission(permission);
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        Log.i("test", "onRequestPermissionsResult " + requestCode);

        if (PERMISSION_REQUEST_CODE == requestCode) {

            // Only the first permission and result are read, matching the single-permission array
            // built in checkPermission. Empty arrays, as delivered when a request is interrupted,
            // do nothing.
            if (grantResults.length > 0 && permissions.length > 0) {

                int result = grantResults[0];
                Log.i("test", "result " + result);

                String permission = permissions[0];
                if (result == PackageManager.PERMISSION_GRANTED) {
                    delegate.onPermissionGranted();
                    Log.i("test", "onPermissionGranted ");

                } else if (result == PackageManager.PERMISSION_DENIED) {

                    // After a denial, a false rationale flag means a new request would not show
                    // the system prompt, so the user is offered the settings screen instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        new AlertDialog.Builder(activity)
                                .setTitle("Notice")
                                .setMessage("Please enable the location permission in settings.")
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package",
                                                activity.getPackageName(), null);
                                        intent.setData(uri);
                                        // The result returns through onActivityResult with
                                        // SETTINGS_REQUEST_CODE, which re-runs checkPermission
                                        // whatever the user changed there.
                                        activity.startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        delegate.onRequestPermissionDialogCanceled();
                                    }
                                })
                                .show();

                    } else {
                        // Requests again at once; this repeats after each denial until the user
                        // grants or the system stops showing the prompt.
                        checkPermission(permission);
                    }
                }
            }
        }

    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }
}
