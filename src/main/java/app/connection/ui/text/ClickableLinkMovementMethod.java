package app.connection.ui.text;

import android.text.method.LinkMovementMethod;

/**
 * Movement method of texts with links: a tap on a link runs the link's click, as
 * LinkMovementMethod does. One instance serves every text view.
 */
public class ClickableLinkMovementMethod extends LinkMovementMethod {

    private static ClickableLinkMovementMethod instance;

    public static synchronized ClickableLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableLinkMovementMethod();
        }
        return instance;
    }
}
