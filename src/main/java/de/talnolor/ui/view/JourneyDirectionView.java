/*
 * A vertical LinearLayout that inflates the journey direction layout and shows a trip's product
 * icon, line signet, direction text, departure/arrival time and a list of realtime messages. The
 * constructor looks up every child view once, and the setters after it only change those cached
 * views. Each setter works on its own and can be called in any order after construction. A null
 * trip is ignored, and the message list and its spacer are shown only when the adapter has items.
 */
package de.talnolor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.hci.task.AppUtils;
import app.connection.display.ProductIcon;
import app.connection.display.ViewUtils;
import app.data.model.Trip;
import app.ui.option.BaseAdapter2;
import app.util.HafasUtils;

import de.talnolor.android.R;

/**
 * The direction view.
 */
public class JourneyDirectionView extends LinearLayout {
    public ImageView productIcon;
    public ProductSignetView lineSignet;
    public TextView direction;
    public TextView depArrTime;

    public View messageSpace;
    public CustomListView messageList;

    public JourneyDirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attaching the inflated layout to this view puts its children directly under it, so the
        // findViewById calls below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.haf_view_journey_direction, this, true);
        setOrientation(LinearLayout.VERTICAL);

        productIcon = findViewById(de.talnolor.common.R.id.image_product_icon);
        lineSignet = findViewById(de.talnolor.common.R.id.text_line_name);
        direction = findViewById(de.talnolor.common.R.id.text_direction);
        messageSpace = findViewById(de.talnolor.common.R.id.rt_message_list_space);
        messageList = findViewById(de.talnolor.common.R.id.rt_iconized_message_list);
        depArrTime = findViewById(de.talnolor.common.R.id.text_line_dep_arr_time);

    }

    public void setDepArrTimes(@Nullable String depArrTimes) {
        depArrTime.setText(depArrTimes);
        // A null text hides the time view with GONE, so it takes no space in the vertical layout.
        ViewUtils.setVisibilityOrDefault(depArrTime, depArrTimes != null, View.GONE);

    }

    /**
     * sets which trip should be displayed
     *
     * @param journey the trip to display
     */
    @SuppressLint("RtlHardcoded")
    public void setJourney(@Nullable Trip journey) {
        // A null trip leaves whatever was shown before unchanged.
        if (journey == null) {
            return;
        }

        ProductIcon iconModel = new ProductIcon(getContext(), journey);

        Drawable productIconDrawable = iconModel.getDrawable();

        // The icon view is hidden when ProductIcon yields no drawable for this trip.
        ViewUtils.setVisibilityOrDefault(productIcon, productIconDrawable != null, View.GONE);
        productIcon.setImageDrawable(productIconDrawable);

        lineSignet.setProductAndVisibility(journey);

        // Direction text is only replaced when the trip has a non-empty operator; otherwise the
        // previous text stays. In RTL it is right-aligned, and nothing here sets it back for LTR.
        if (journey.getOperator() != null && !journey.getOperator().isEmpty()) {
            String directionText = HafasUtils.getDirectionText(getContext(), journey, true);
            direction.setText(directionText);
            if (AppUtils.isRtl(getContext())) {
                direction.setGravity(Gravity.RIGHT);
            }
        }
    }

    public void setMessageAdapter(@Nullable BaseAdapter2 messageAdapter) {
        if (messageList != null) {
            messageList.setAdapter(messageAdapter);
        }

        // The list and its spacer always share one visibility: a null adapter or a count of 0
        // hides both.
        boolean shouldShowList = messageAdapter != null && messageAdapter.getCount() > 0;
        ViewUtils.setVisibilityOrDefault(messageList, shouldShowList, View.GONE);
        ViewUtils.setVisibilityOrDefault(messageSpace, shouldShowList, View.GONE);
    }

}
