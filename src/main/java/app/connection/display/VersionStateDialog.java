/*
 * Shows a non-cancelable dialog with the client's version message when the loaded client info
 * reaches the required version state. The message is rendered as HTML, with a link line appended
 * when a URL is present. The only way out is the positive button, which calls the supplied
 * listener. Because run shows a dialog, it has to run on a thread that can show UI.
 */
package app.connection.display;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.connection.display.ClientInfo;
import app.hci.util.HciUtilsKt;

import de.talnolor.common.R;

import helpers.text.support.outline.TextHelper;

public final class VersionStateDialog implements Runnable {
    public final Context context;
    public final ClientInfo.VersionState requiredVersionState;
    public final DialogInterface.OnClickListener listener;

    public VersionStateDialog(Context context, ClientInfo.VersionState requiredVersionState, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.requiredVersionState = requiredVersionState;
        this.listener = listener;
    }

    @Override
    public void run() {
        ClientInfo loadClientInfo = HciUtilsKt.loadClientInfo(context);
        // The state must compare at or above requiredVersionState. Anything lower shows nothing.
        if (loadClientInfo.versionState.compareTo(requiredVersionState) >= 0) {
            String str = loadClientInfo.message;
            if (loadClientInfo.url != null) {
                str = TextHelper.newBuilderWith(str).append(context.getString(R.string.haf_versionstate_link, loadClientInfo.url)).toString();
            }
            TextView textView = (TextView) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_layout_versionstatus, null);
            ViewUtils.setHtmlText(textView, str);
            // setCancelable(false) blocks back-press and outside-touch dismissal, so the listener
            // always decides what follows.
            new AlertDialog.Builder(context).setCancelable(false).setPositiveButton(R.string.haf_versionstate_button, listener).setTitle(R.string.haf_versionstate_title).setView(textView).show();
        }
    }
}
