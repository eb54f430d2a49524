/*
 * Background task that builds a ConfigProvider from the Context, and cancels that helper before it
 * sets the inherited cancelled flag.
 */
package app.request.task;

import android.content.Context;

import app.hci.ConfigProvider;
import app.hci.RequestParams;

public abstract class ContextTask<T> extends BackgroundTask<T> {

    public RequestParams helper;

    public ContextTask(Context context) {
        helper = new ConfigProvider(context);
    }

    @Override
    public void cancel() {
        helper.cancel();
        cancelled = true;
    }
}
