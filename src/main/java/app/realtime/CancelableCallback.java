/*
 * Dialog result listener that is also told when the user cancels.
 */
package app.realtime;

public interface CancelableCallback extends DialogResultListener {

    void onCancel();

}
