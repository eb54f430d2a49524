package app.realtime;

/**
 * Receives the answer of a yes/no dialog: confirmed is true for the positive button, and dialogId
 * is the id the dialog was created with.
 */
public interface DialogResultListener {

    void onResult(boolean confirmed, int dialogId);

}
