package app.settings.info;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import app.hci.task.AppUtils;

import de.talnolor.android.BuildConfig;
import de.talnolor.common.R;

/**
 * What the about screen lists: one labelled line each for the app version, its build, the
 * interface version, the Android version and the device.
 */
public class AppInfo {

    public final Context context;
    public final List<Line> lines = new ArrayList<>();

    public AppInfo(Context context) {
        this.context = context;
        lines.add(new Line(context.getString(R.string.haf_info_version), BuildConfig.VERSION_NAME, null));
        lines.add(new Line(context.getString(R.string.haf_info_build), BuildConfig.BUILD_VERSION_LABEL_FULL + " " + BuildConfig.VERSION_CODE, null));
        lines.add(new Line(context.getString(R.string.haf_info_interface), BuildConfig.HCI_VERSION, null));
        lines.add(new Line(context.getString(R.string.haf_info_android), Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")", null));
        lines.add(new Line(context.getString(R.string.haf_info_device), Build.MANUFACTURER + " " + Build.MODEL, null));
        // The open-source licences (res/xml/open_source_licenses.xml), in a dialog.
        lines.add(new Line(context.getString(R.string.haf_info_licence_info), context.getString(R.string.haf_info_licence_show), () -> AppUtils.showLicenseInfo(context)));
    }

    /**
     * A label, its value and an optional action run when the value is tapped.
     */
    public static class Line {
        public final String label;
        public final String value;
        public final Runnable onClick;

        public Line(String label, String value, Runnable onClick) {
            this.label = label;
            this.value = value;
            this.onClick = onClick;
        }
    }
}
