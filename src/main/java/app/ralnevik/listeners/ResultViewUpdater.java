/*
 * Fills a RalneVikResultView from its state. It hides the progress bar and shows the item name as
 * the title, or hides the title when there is no item. With a connection, it shows the departure
 * delay text, a minute countdown and the duration, and hides the icon. Without one, it hides those
 * three and shows the item's drawable; a fresh RalneVikItem's drawable and then an add icon serve
 * as fallbacks. When the state is null, nothing is changed.
 */
package app.ralnevik.listeners;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.connection.display.DelayTextFormatter;
import app.connection.display.RalneVikIcons;
import app.data.model.Connection;
import app.data.model.DateTime;
import app.data.model.Stop2;
import app.hci.util.HciUtilsKt;
import app.util.HafasUtils;

import de.talnolor.android.R;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.ui.ralnevik.view.RalneVikResultView;

public class ResultViewUpdater implements Runnable {

    public final RalneVikResultView resultView;

    public ResultViewUpdater(RalneVikResultView view) {
        this.resultView = view;
    }

    @Override
    public void run() {
        if (resultView.state == null) {
            return;
        }
        if (resultView.progressBar != null) {
            resultView.progressBar.setVisibility(View.INVISIBLE);
        }

        RalneVikItem item = resultView.state.item;
        if (item != null) {
            resultView.titleView.setText(item.getName());
            resultView.titleView.setVisibility(View.VISIBLE);
        } else {
            resultView.titleView.setVisibility(View.INVISIBLE);
        }

        if (resultView.state.hasConnection()) {
            Connection connection = resultView.state.connection;
            Stop2 interestingStop = connection.getDepartureStop();
            DateTime nowTime = new DateTime();
            // The target time combines the connection's place date with the departure stop's time.
            DateTime targetTime = DateTime.of(connection.getPlace().getDate(), HciUtilsKt.getStopTime(interestingStop, true));
            DelayTextFormatter delayFormatter = new DelayTextFormatter(resultView.getContext());
            // The delay text is formatted relative to the connection's date.
            delayFormatter.referenceTime = connection.getPlace().getDate();
            boolean isRealtime = interestingStop.isDepartureRealtime();
            boolean isCancelled = interestingStop.isDepartureCancelled();
            // Whole minutes until departure; the value is negative once the departure time has
            // passed.
            int timeDifference = targetTime.toMinutes() - nowTime.toMinutes();
            resultView.delayView.setVisibility(View.VISIBLE);
            resultView.delayView.setText(delayFormatter.buildDelaySpannable(interestingStop.getDepartureTime(),
                    interestingStop.getDepartureRealtime(),
                    isRealtime,
                    isCancelled,
                    interestingStop.getDepartureDelayType()));
            resultView.countdownView.setVisibility(View.VISIBLE);
            // The countdown shows the remainder modulo 60 against a maximum of 60, but positive
            // multiples of 60 show 60 instead of 0. For example, 75 gives 15, 120 gives 60, 0
            // gives 0, and -5 stays -5 because Java's remainder keeps the sign.
            resultView.countdownView.setValues(timeDifference % 60 == 0 && timeDifference > 0 ? 60 : timeDifference % 60, 60);
            resultView.iconView.setVisibility(View.INVISIBLE);
            resultView.durationView.setVisibility(View.VISIBLE);
            resultView.durationView.setText(HafasUtils.formatDurationMinimal(ResultViewUpdater.this.resultView.getContext(), connection.getDuration()));
        } else {
            Drawable drawable;
            resultView.delayView.setVisibility(View.INVISIBLE);
            resultView.countdownView.setVisibility(View.INVISIBLE);
            resultView.durationView.setVisibility(View.INVISIBLE);
            if (resultView.state.item != null) {
                drawable = new RalneVikIcons(resultView.getContext()).getDrawable(resultView.state.item);
            } else {
                // Without an item, the drawable of an empty RalneVikItem is used.
                drawable = new RalneVikIcons(resultView.getContext()).getDrawable(new RalneVikItem());
            }
            // When neither lookup yields a drawable, the add icon is shown.
            resultView.iconView.setImageDrawable(drawable != null ? drawable : ContextCompat.getDrawable(ResultViewUpdater.this.resultView.getContext(), R.drawable.haf_ic_ralnevik_add));
            resultView.iconView.setVisibility(View.VISIBLE);
        }
        resultView.invalidate();

    }

}
