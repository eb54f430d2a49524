package de.talnolor.location.info;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.connection.display.ProductIcon;
import app.data.model.status.LineStatus;

/**
 * One line of a location's line status list: the line's product icon, its name and how many
 * messages it has, and an arrow that shows the row leads on to the line's messages.
 */
public class LineStatusLineView extends LinearLayout {

    public final ImageView iconView;
    public final TextView nameView;
    public final TextView messageCountView;
    public final ImageView nextIcon;

    public LineStatusLineView(Context context) {
        this(context, null);
    }

    public LineStatusLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        nameView = new TextView(context);
        nameView.setPadding(16, 0, 16, 0);
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        messageCountView = new TextView(context);
        addView(messageCountView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        nextIcon = new ImageView(context);
        nextIcon.setImageResource(de.talnolor.android.R.drawable.haf_ic_next);
        addView(nextIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the line of the status; the message count is hidden when it has no messages.
     */
    public void setProduct(@Nullable LineStatus lineStatus) {
        if (lineStatus == null) {
            iconView.setImageDrawable(null);
            nameView.setText(null);
            messageCountView.setVisibility(GONE);
            return;
        }
        iconView.setImageDrawable(new ProductIcon(getContext(), lineStatus.line).getDrawable());
        nameView.setText(lineStatus.line.getName());
        int count = lineStatus.messages.size();
        messageCountView.setText(String.valueOf(count));
        messageCountView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void setNextIconVisibility(int visibility) {
        nextIcon.setVisibility(visibility);
    }
}
