/*
 * Lists the stops of a journey as rows of a line diagram: the constructor turns the stops into
 * rows once, and bindView draws each row's name and line piece.
 */
package kids.navigate.step;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.data.model.Journey;
import app.core.kids.style.LineColorProvider;
import app.core.view.list.simple.RecyclerAdapterBase;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.ui.view.perl.PerlView;

import java.util.ArrayList;
import java.util.List;

public class StopsAdapter extends RecyclerAdapterBase {

    public final List<StopRow> stops;

    public StopsAdapter(LineColorProvider lineColorProvider, Journey directions) {
        super(R.layout.haf_view_stop_line_simple);

        // Each row records whether it is the first or last stop and takes the provider's colour,
        // e.g. with 3 stops, row 0 is first, row 2 is last and row 1 is neither.
        ArrayList<StopRow> stops = new ArrayList<>(directions.getStopCount());
        for (int i = 0; i < directions.getStopCount(); i++) {
            stops.add(new StopRow(
                    directions.getStop(i).getLocation().getName(),
                    i == 0,
                    i == directions.getStopCount() - 1,
                    lineColorProvider.color));
        }
        this.stops = stops;
    }

    @Override
    public int getItemCount() {
        return stops.size();
    }

    @Override
    public void bindView(@NonNull View itemView, int position) {
        StopRow stopRow = stops.get(position);

        TextView textView = itemView.findViewById(de.talnolor.common.R.id.text_stop_name);
        if (textView != null) {
            textView.setText(stopRow.name);
            // Only the final stop's name is bold.
            textView.setTypeface(null, stopRow.last ? Typeface.BOLD : Typeface.NORMAL);
        }

        PerlView perlView = itemView.findViewById(de.talnolor.common.R.id.perl);
        if (perlView != null) {
            perlView.setColor(stopRow.color);
            // The line is drawn above every row but the first and below every row but the last, so
            // it ends at both terminal stops; only the last stop gets the big marker.
            perlView.setUpperLineStyle(stopRow.first ? TalnolorDataTypes.LineStyle.NONE : TalnolorDataTypes.LineStyle.SOLID);
            perlView.setLowerLineStyle(stopRow.last ? TalnolorDataTypes.LineStyle.NONE : TalnolorDataTypes.LineStyle.SOLID);
            perlView.setMarkerStyle(stopRow.last ? PerlView.MarkerStyle.BIG : PerlView.MarkerStyle.SMALL);
        }
    }
}
