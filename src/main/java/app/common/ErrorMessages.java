package app.common;

import android.content.Context;

import androidx.annotation.NonNull;

import app.main.NetworkStatusException;

import de.talnolor.common.R;

/**
 * Texts for failed requests.
 */
public class ErrorMessages {

    /**
     * The exception's own message, or a general network error text when it has none.
     */
    @NonNull
    public static String getExceptionMessage(@NonNull Context context, @NonNull NetworkStatusException e) {
        return e.message != null && !e.message.isEmpty() ? e.message : context.getString(R.string.haf_error_push_network);
    }
}
