package app.ui.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.ui.view.CustomListView;

/**
 * A tap on a message row opens the message's full text in a dialog. The text is the row's tag
 * when that is text, else the text of the row's text views, line by line.
 */
public class MessageClickListener implements CustomListView.OnItemClickListener {
    public final Context context;

    public MessageClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        if (view == null) {
            return;
        }
        CharSequence text;
        if (view.getTag() instanceof CharSequence) {
            text = (CharSequence) view.getTag();
        } else {
            StringBuilder builder = new StringBuilder();
            collectText(view, builder);
            text = builder.toString().trim();
        }
        if (text.length() == 0) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void collectText(View view, StringBuilder builder) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                builder.append(text).append('\n');
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), builder);
            }
        }
    }
}
