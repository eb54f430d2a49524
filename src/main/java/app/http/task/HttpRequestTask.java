package app.http.task;

import android.os.AsyncTask;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import de.rendavia.mticket.Cancelable;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.exception.AuthException;
import de.rendavia.mticket.request.HttpRequest;
import de.rendavia.mticket.request.HttpResponse2;

/**
 * An {@link AsyncTask} used to perform an HTTP request asynchronously.
 */
@SuppressWarnings("unchecked")
public final class HttpRequestTask<T> extends AsyncTask implements Cancelable {

    public final TaskListener<T> listener;

    /**
     * Rejecting null here lets onPostExecute call the listener without checks.
     */
    public HttpRequestTask(TaskListener<T> listener) {
        if (listener == null) {
            throw new NullPointerException("listener == null");
        }
        this.listener = listener;
    }

    @Nullable
    @Override
    public final Object doInBackground(Object[] requests) {
        // The argument array must itself be an HttpRequest[]. Only element 0 is used.
        final HttpRequest request = ((HttpRequest[]) requests)[0];
        HttpResult<T> result = null;
        try {
            final Object data = request.execute();
            // If the task was cancelled during execution, the request is aborted and result stays
            // null, so no callback fires.
            if (!isCancelled()) {
                result = new HttpResult<T>((T) data, request.getResponse());
            } else {
                request.abort();
            }
        } catch (Exception e) {
            result = new HttpResult<T>(null, new HttpResponse2(e));
            LogCat.stackTrace("HttpRequestTask", e.getClass().getSimpleName() + ": " + e.getMessage(), e);
        } catch (OutOfMemoryError err) {
            result = new HttpResult<T>(null, new HttpResponse2(err));
            LogCat.stackTrace("HttpRequestTask", err);
        }
        return result;
    }

    @Override
    public final void onPostExecute(Object result) {
        // Cancelled tasks and null results reach neither callback.
        if (!isCancelled() && result != null) {
            final HttpResult<T> httpResult = (HttpResult<T>) result;
            // Only an AuthException goes to onError. Every other outcome, including other
            // failures, goes to onResult.
            if (httpResult.response.getStatus().getException() instanceof AuthException) {
                listener.onError();
            } else {
                listener.onResult(httpResult);
            }
        }
    }

    /**
     * Cancels the task.
     */
    @Override
    public final void cancel() {
        // true interrupts the background thread if the request is running.
        cancel(true);
    }

    /**
     * Listener to handle events triggered by the {@link HttpRequestTask}.
     */
    public interface TaskListener<T> {

        /**
         * Called when the request has finished and was not cancelled, unless it failed with an {@link AuthException}.
         *
         * @param result the result (never {@code null})
         */
        @MainThread
        void onResult(HttpResult<T> result);

        /**
         * Called when the request has failed with an {@link AuthException}.
         */
        @MainThread
        void onError();

    }

}
