/*
 * Puts a result view into its loading state: it shows the progress bar and hides the icon, delay,
 * countdown and duration views, then invalidates the view. ResultViewUpdater later hides the bar
 * again and shows views according to the state.
 */
package app.ralnevik.listeners;

import android.view.View;

import de.talnolor.ui.ralnevik.view.RalneVikResultView;

public class ResultLoadingShower implements Runnable {

    public final RalneVikResultView resultView;

    public ResultLoadingShower(RalneVikResultView view) {
        resultView = view;
    }

    @Override
    public void run() {
        // Only the progress bar is checked for null; the other views are used unchecked.
        if (resultView.progressBar != null) {
            resultView.progressBar.setVisibility(View.VISIBLE);
        }
        resultView.iconView.setVisibility(View.INVISIBLE);
        resultView.delayView.setVisibility(View.INVISIBLE);
        resultView.countdownView.setVisibility(View.INVISIBLE);
        resultView.durationView.setVisibility(View.INVISIBLE);
        resultView.invalidate();
    }

}
