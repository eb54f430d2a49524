package app.request.task.listener;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.connection.display.ViewUtils;
import app.request.task.TaskResult;
import app.util.HafasUtils;

/**
 * Listener of a request started from a screen: it hears how the request ends. A failure is shown
 * to the user as a toast with the error text; subclasses add their own handling and call super.
 */
public abstract class RequestListener {

    @NonNull
    private final Context context;

    public RequestListener(@NonNull Context context) {
        this.context = context;
    }

    public void onFailure(@Nullable TaskResult result) {
        if (result != null) {
            ViewUtils.showToast(context, HafasUtils.getErrorText(context, result), false);
        }
    }

    public abstract void onFinished();

    public abstract void onCancel();
}
