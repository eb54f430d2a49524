package app.push.task;

/**
 * Told how a request to the push server went: onStart before it runs, then onSuccess or onError.
 * The push tasks call it from their worker thread.
 */
public interface PushCallback {
    void onStart();

    void onSuccess();

    void onError(CharSequence message);
}
