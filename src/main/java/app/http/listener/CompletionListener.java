/*
 * Callback with no arguments for signalling that an operation has completed.
 */
package app.http.listener;

public interface CompletionListener {

    void onComplete();

}
