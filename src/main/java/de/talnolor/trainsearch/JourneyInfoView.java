/*
 * Fills one result row from a Trip. inflate() builds the row from its layout, onFinishInflate
 * finds the three text views, and setAndShowData writes the trip's data and hides the empty lines.
 * Rows made with the plain constructors skip onFinishInflate, so their text fields stay null and
 * setAndShowData fails at the first setText.
 */
package de.talnolor.trainsearch;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.data.model.Trip;
import de.talnolor.android.R;

/**
 * A row of the train search results: the train's name, its direction and its operator.
 */
public class JourneyInfoView extends LinearLayout {

    public TextView nameText;
    public TextView directionText;
    public TextView operatorText;

    public JourneyInfoView(Context context) {
        super(context);
    }

    public JourneyInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public static JourneyInfoView inflate(Context context, ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params and the caller must add
        // the row itself.
        return (JourneyInfoView) LayoutInflater.from(context).inflate(R.layout.haf_view_journey_info, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameText = findViewById(R.id.text_journey_name);
        directionText = findViewById(R.id.text_journey_direction);
        operatorText = findViewById(R.id.text_journey_operator);
    }

    public void setAndShowData(Trip trip) {
        nameText.setText(trip.getName());
        String direction = trip.getDirection();
        // A non-empty direction is wrapped in the haf_journey_direction string; an empty or null
        // one clears the text, and the next line hides it.
        directionText.setText(TextUtils.isEmpty(direction) ? null : getContext().getString(R.string.haf_journey_direction, direction));
        directionText.setVisibility(TextUtils.isEmpty(direction) ? View.GONE : View.VISIBLE);
        String operator = trip.getOperator();
        operatorText.setText(operator);
        operatorText.setVisibility(TextUtils.isEmpty(operator) ? View.GONE : View.VISIBLE);
        // The whole row is made visible on every call, whatever its visibility was before.
        setVisibility(View.VISIBLE);
    }
}
