package app.realtime;

/**
 * Told how the user answered a dialog: whether they confirmed it, and which dialog or button the
 * answer came from.
 */
public interface DialogResultListener {

    void onResult(boolean confirmed, int which);

}
