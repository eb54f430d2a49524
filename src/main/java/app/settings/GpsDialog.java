package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.realtime.CancelableCallback;
import app.realtime.DialogResultListener;

/**
 * A question dialog with a positive and a negative button. The answer goes to the listener
 * together with the dialog id; a listener that is a CancelableCallback is also told when the
 * dialog is cancelled without an answer. Callers show it through the dialog field.
 */
public class GpsDialog {

    public final AlertDialog dialog;

    public GpsDialog(Context context, DialogResultListener listener, int messageRes, int dialogId) {
        this(context, listener, null, context.getString(messageRes), dialogId,
                context.getString(de.talnolor.android.R.string.haf_yes), context.getString(de.talnolor.android.R.string.haf_no));
    }

    public GpsDialog(Context context, DialogResultListener listener, int titleRes, int messageRes, int dialogId) {
        this(context, listener, titleRes, messageRes, dialogId, de.talnolor.android.R.string.haf_yes, de.talnolor.android.R.string.haf_no);
    }

    public GpsDialog(Context context, DialogResultListener listener, int titleRes, int messageRes, int dialogId,
                     int positiveRes, int negativeRes) {
        this(context, listener, context.getString(titleRes), context.getString(messageRes), dialogId,
                context.getString(positiveRes), context.getString(negativeRes));
    }

    public GpsDialog(Context context, final DialogResultListener listener, String title, String message, final int dialogId,
                     String positiveText, String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onResult(true, dialogId);
                }
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onResult(false, dialogId);
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener instanceof CancelableCallback) {
                    ((CancelableCallback) listener).onCancel();
                }
            }
        });
        dialog = builder.create();
    }
}
