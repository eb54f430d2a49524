package app.realtime;

/**
 * Gets the answer to a yes/no dialog: whether it was confirmed, and the id the dialog was shown
 * with.
 */
public interface DialogResultListener {
    void onResult(boolean confirmed, int dialogId);
}
