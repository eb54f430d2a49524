package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.connection.display.RouteStyler;
import app.data.model.Stop2;
import app.util.HafasUtils;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.ui.view.perl.PerlView;

/**
 * One stop of a section as a row: its time, the pearl line in the route's colour and the stop's
 * name, with the delay, a location text and the track beneath the name when given.
 */
public class StopLineView extends LinearLayout {
    public final TextView timeText;
    public final PerlView perlView;
    public final TextView nameText;
    public final TextView detailText;

    public StopLineView(Context context) {
        this(context, null);
    }

    public StopLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        timeText = new TextView(context);
        timeText.setPadding(padding, 0, padding, 0);
        addView(timeText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        perlView = new PerlView(context);
        addView(perlView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        nameText = new TextView(context);
        detailText = new TextView(context);
        texts.addView(nameText);
        texts.addView(detailText);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * Shows the stop: the departure time of a first stop, the arrival time of the last one. The line
     * runs below a first stop and above the last; a source or sink (a walk and the like) has no line,
     * only its marker. An emphasized stop gets the big marker; realtime shows the delay in red.
     */
    public void setStop(Stop2 stop, RouteStyler styler, boolean isLastStop, boolean emphasized, boolean realtime,
                        @Nullable String delay, boolean isCancelled, boolean isSourceSink,
                        @Nullable String location, @Nullable String track) {
        int time = isLastStop ? stop.getArrivalTime() : stop.getDepartureTime();
        timeText.setText(HafasUtils.formatStopTime(getContext(), time, false));
        perlView.setColor(styler.getColor());
        TalnolorDataTypes.LineStyle line = isSourceSink ? TalnolorDataTypes.LineStyle.NONE : TalnolorDataTypes.LineStyle.SOLID;
        perlView.setUpperLineStyle(isLastStop ? line : TalnolorDataTypes.LineStyle.NONE);
        perlView.setLowerLineStyle(isLastStop ? TalnolorDataTypes.LineStyle.NONE : line);
        perlView.setMarkerStyle(emphasized ? PerlView.MarkerStyle.BIG : PerlView.MarkerStyle.SMALL);

        nameText.setText(stop.getLocation() != null ? stop.getLocation().getName() : null);
        if (isCancelled) {
            nameText.setPaintFlags(nameText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            nameText.setPaintFlags(nameText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }

        StringBuilder details = new StringBuilder();
        for (String part : new String[]{delay, location, track}) {
            if (part != null && part.length() > 0) {
                if (details.length() > 0) {
                    details.append("  ");
                }
                details.append(part);
            }
        }
        detailText.setText(details);
        detailText.setTextColor(realtime && delay != null ? Color.RED : timeText.getCurrentTextColor());
        detailText.setVisibility(details.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
