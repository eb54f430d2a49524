/*
 * Builds, but does not show, a share dialog for one connection with calendar, email and SMS
 * buttons, each hidden by its own export setting; SMS also needs device SMS support. Each button
 * calls a ShareUtils export and then dismisses; cancel only dismisses. Callers show the dialog
 * through the dialog field.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.core.share.ShareUtils;
import app.connection.display.ViewUtils;
import app.data.model.Connection;
import app.main.AppConfig;
import app.main.AppConfigBase;
import app.ui.dialog.DialogHelper;
import app.hci.task.AppUtils;

import de.talnolor.common.R;

public class ShareDialog {

    public Connection connection;
    /**
     * Created in the constructor; the export handlers and cancel dismiss through this field.
     */
    public AlertDialog dialog;
    public Context context;
    /**
     * Inflated button layout set as the dialog's content.
     */
    public ViewGroup view;

    public ShareDialog(Context context, Connection connection) {
        this.context = context;
        this.connection = connection;

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.haf_share_connection);

        AppConfigBase config = AppConfig.instance;

        view = (ViewGroup) LayoutInflater.from(this.context)
                .inflate(de.talnolor.android.R.layout.haf_share_dialog, null);

        // Buttons are hidden rather than removed, so their listeners are attached in every case.
        Button calendarBtn = view.findViewById(R.id.button_calendar);
        ViewUtils.setVisibilityOrDefault(
                calendarBtn,
                config.settings.getBoolean("EXPORT_DIALOG_CALENDAR", true),
                View.GONE
        );
        calendarBtn.setOnClickListener(this::onCalendarClick);

        Button emailBtn  = view.findViewById(R.id.button_email);
        ViewUtils.setVisibilityOrDefault(
                emailBtn,
                config.settings.getBoolean("EXPORT_DIALOG_EMAIL", true),
                View.GONE
        );
        emailBtn.setOnClickListener(this::onEmailClick);

        // SMS needs both the setting and AppUtils.hasSmsSupport for this context.
        Button smsBtn = view.findViewById(R.id.button_sms);
        ViewUtils.setVisibilityOrDefault(
                smsBtn,
                config.settings.getBoolean("EXPORT_DIALOG_SMS", true)
                        && AppUtils.hasSmsSupport(this.context),
                View.GONE
        );
        smsBtn.setOnClickListener(this::onSmsClick);

        builder = builder.setView(view)
                .setNegativeButton(R.string.haf_cancel, this::onCancelClick);

        // With the custom dialog flag set, DialogHelper builds the dialog and receives the title
        // text again; otherwise the builder creates it as configured.
        if (AppUtils.useCustomDialog) {
            dialog = DialogHelper.createTitledDialog(
                    builder,
                    builder.getContext().getString(R.string.haf_share_connection)
            );
        } else {
            dialog = builder.create();
        }
    }

    /**
     * The calendar button maps to the plain-text export.
     */
    public void onCalendarClick(View view) {
        ShareUtils.exportConnectionAsText(context, connection);
        dialog.dismiss();
    }

    /**
     * The email button maps to the HTML export.
     */
    public void onEmailClick(View view) {
        ShareUtils.exportConnectionAsHtml(context, connection);
        dialog.dismiss();
    }

    /**
     * The SMS button maps to the image export.
     */
    public void onSmsClick(View view) {
        ShareUtils.exportConnectionAsImage(context, connection);
        dialog.dismiss();
    }

    /**
     * Dismisses the stored dialog field and ignores the callback's arguments.
     */
    public void onCancelClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }

}
