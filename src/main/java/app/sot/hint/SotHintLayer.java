package app.sot.hint;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;
import app.data.model.ConnectionList;
import app.data.model.Message2;
import app.main.ScreenHost;

import de.talnolor.common.R;

/**
 * The hint above connections searched on a running trip (search on trip): a head, the time the
 * set was searched for (bound by the screen), the first message of the set, and a tap on the hint
 * that shows or hides that message.
 */
public class SotHintLayer {

    public final ScreenHost host;
    @Nullable
    public final View layout;
    @Nullable
    public ConnectionList connectionSet;
    /** The request of the set, null without a set. */
    @Nullable
    public ConnectionRequest request;

    public SotHintLayer(ScreenHost host, @Nullable View layout) {
        this.host = host;
        this.layout = layout;
    }

    public void setConnectionSet(@Nullable ConnectionList connectionSet) {
        this.connectionSet = connectionSet;
        this.request = connectionSet != null ? connectionSet.getSortOptions() : null;
    }

    public void bindHeader() {
        TextView head = layout == null ? null : (TextView) layout.findViewById(R.id.sot_head);
        if (head != null) {
            head.setText(R.string.haf_sot_alternatives_head);
        }
    }

    public void bindMessage() {
        TextView text = layout == null ? null : (TextView) layout.findViewById(R.id.sot_message);
        if (text == null) {
            return;
        }
        Message2 message = connectionSet != null && connectionSet.getMessageCount() > 0 ? connectionSet.getMessage(0) : null;
        if (message != null) {
            text.setText(String.valueOf(message));
            text.setVisibility(View.VISIBLE);
        } else {
            text.setVisibility(View.GONE);
        }
    }

    public void bindButtons() {
        if (layout == null) {
            return;
        }
        View text = layout.findViewById(R.id.sot_message);
        if (text != null && connectionSet != null && connectionSet.getMessageCount() > 0) {
            layout.setOnClickListener(v -> text.setVisibility(text.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        } else {
            layout.setOnClickListener(null);
        }
    }
}
