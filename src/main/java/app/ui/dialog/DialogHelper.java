package app.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.common.R;

/**
 * Builds dialogs whose title is the app's own title view instead of the platform's, for
 * configurations that ask for the custom dialog look.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    @NonNull
    public static AlertDialog createTitledDialog(@NonNull AlertDialog.Builder builder, CharSequence title) {
        Context context = builder.getContext();
        TextView titleView = (TextView) LayoutInflater.from(context).inflate(R.layout.haf_dialog_custom_title, null);
        titleView.setText(title);
        builder.setCustomTitle(titleView);
        return builder.create();
    }
}
