package de.rendavia.mticket.request;

import android.os.AsyncTask;

import app.http.listener.CompletionListener;
import app.http.task.HttpRequestTask;
import app.http.task.HttpResult;

import de.rendavia.mticket.Cancelable;

/**
 * Runs an {@link HttpRequest} in the background and sorts its outcome: a successful status goes to
 * {@link #onSuccess}, any other to {@link #onFailure} (which tells the error listener), and a
 * request the session may not make (AuthException) to {@link #onDoAuth} (which tells the
 * completion listener). {@link #onFinished} follows every outcome.
 */
public abstract class Request<T> implements HttpRequestTask.TaskListener<T>, Cancelable {

    private final CompletionListener authListener;
    private final ErrorListener errorListener;
    private HttpRequestTask<T> task;

    public Request(CompletionListener authListener, ErrorListener errorListener) {
        this.authListener = authListener;
        this.errorListener = errorListener;
    }

    public Request(ErrorListener errorListener) {
        this(null, errorListener);
    }

    public Request<T> execute(HttpRequest request) {
        task = new HttpRequestTask<>(this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new HttpRequest[]{request});
        return this;
    }

    @Override
    public void onResult(HttpResult<T> result) {
        if (result.response.getStatus().isSuccessful()) {
            onSuccess(result.data);
        } else {
            onFailure(result);
        }
        onFinished();
    }

    @Override
    public void onError() {
        onDoAuth();
        onFinished();
    }

    public abstract void onSuccess(T data);

    public void onFailure(HttpResult result) {
        if (errorListener != null) {
            errorListener.onError(result.response.getStatus());
        }
    }

    public void onDoAuth() {
        if (authListener != null) {
            authListener.onComplete();
        }
    }

    public void onFinished() {
    }

    @Override
    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }
}
