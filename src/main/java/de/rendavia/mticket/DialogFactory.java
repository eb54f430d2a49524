package de.rendavia.mticket;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import de.rendavia.mticket.request.HttpResponseStatus;
import de.tickeos.mobile.android.R;

/** Builds the library's error dialogs and their texts. */
public final class DialogFactory {

    private DialogFactory() {
    }

    /** A dialog titled "Error" with the given message and an OK button. */
    public static AlertDialog.Builder createAlertBuilder(Context context, int messageId) {
        return createAlertBuilder(context, context.getString(messageId));
    }

    private static AlertDialog.Builder createAlertBuilder(Context context, CharSequence message) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.tickeos_error_dialog_title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_set, null);
    }

    public static AlertDialog createErrorDialog(Context context, int messageId) {
        return createAlertBuilder(context, messageId).create();
    }

    public static AlertDialog createErrorDialog(Context context, CharSequence message) {
        return createAlertBuilder(context, message).create();
    }

    public static AlertDialog createErrorDialog(Context context, HttpResponseStatus status) {
        return createErrorDialog(context, createErrorMessage(context, status, null));
    }

    /**
     * The text for a failed request: the connection error if it failed with an exception, the
     * server's message if it sent one, otherwise the given fallback or the status code.
     */
    public static CharSequence createErrorMessage(Context context, HttpResponseStatus status, CharSequence fallback) {
        if (status == null) {
            return fallback != null ? fallback : context.getString(R.string.error_unknown_error_occured);
        }
        if (status.getException() != null) {
            return context.getString(R.string.tickeos_error_no_connection);
        }
        if (!TextUtils.isEmpty(status.getMessage())) {
            return status.getMessage();
        }
        if (fallback != null) {
            return fallback;
        }
        return context.getString(R.string.tickeos_error_http_status, status.getStatusCode());
    }
}
