/*
 * The first three constructors only resolve string resources and fill in platform OK and Cancel
 * labels, then delegate to the last one, which builds the dialog. Every answer carries the
 * dialogId, so one listener can tell several dialogs apart.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.realtime.CancelableCallback;
import app.realtime.DialogResultListener;

/**
 * A yes/no dialog (first used to ask for switching on location services). The positive button
 * reports true, the negative one false; cancelling reports onCancel to a CancelableCallback and
 * false to any other listener. Show it with dialog.show().
 */
public class GpsDialog {

    public final AlertDialog dialog;

    /**
     * No title is set; the message resource is resolved with the platform OK and Cancel labels.
     */
    public GpsDialog(@NonNull Context context, @NonNull DialogResultListener listener, @StringRes int messageRes, int dialogId) {
        this(context, listener, null, context.getString(messageRes), dialogId,
                context.getString(android.R.string.ok), context.getString(android.R.string.cancel));
    }

    public GpsDialog(@NonNull Context context, @NonNull DialogResultListener listener, @StringRes int titleRes, @StringRes int messageRes, int dialogId) {
        // Same as the full resource constructor, with the platform OK and Cancel labels.
        this(context, listener, titleRes, messageRes, dialogId, android.R.string.ok, android.R.string.cancel);
    }

    public GpsDialog(@NonNull Context context, @NonNull DialogResultListener listener, @StringRes int titleRes, @StringRes int messageRes,
                     int dialogId, @StringRes int positiveRes, @StringRes int negativeRes) {
        // A resource id of 0 means no title or no message, passed on as null.
        this(context, listener, titleRes != 0 ? context.getString(titleRes) : null, messageRes != 0 ? context.getString(messageRes) : null,
                dialogId, context.getString(positiveRes), context.getString(negativeRes));
    }

    public GpsDialog(@NonNull Context context, @NonNull final DialogResultListener listener, @Nullable String title, @Nullable CharSequence message,
                     final int dialogId, @NonNull String positive, @NonNull String negative) {
        // Built with the platform android.app.AlertDialog, not the AppCompat one.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The dialogId given to the constructor is passed back unchanged.
                        listener.onResult(true, dialogId);
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onResult(false, dialogId);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Cancelling, for example with the back key, does not run the negative
                        // button. A CancelableCallback then gets only onCancel, without the
                        // dialogId and without any onResult.
                        if (listener instanceof CancelableCallback) {
                            ((CancelableCallback) listener).onCancel();
                        } else {
                            listener.onResult(false, dialogId);
                        }
                    }
                });
        // Without a title or message the builder leaves that part out.
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        // Created once here but not shown; each GpsDialog wraps exactly one dialog.
        dialog = builder.create();
    }
}
