/*
 * Runs on the main thread for each timer tick: it draws the dots with the current index active,
 * then steps the index stored on the view.
 */
package de.rendavia.mticket.view.ticket;

/**
 * Called by timer
 */
public final class PageTickRunnable implements Runnable {
    public final PageTimerTask timer;

    public PageTickRunnable(final PageTimerTask timer) {
        super();
        this.timer = timer;
    }


    @Override
    public final void run() {
        // Draw dots
        PageIndicatorView.drawDots(timer.pageIndicator, timer.ticket, timer.height, timer.pageIndicator.currentIndex);

        // Increase index
        if (timer.ticket.isDirectionReversed()) {
            // Reversed order counts down to 1 and wraps to count; forward counts up to count and
            // wraps to 1. With count 3, forward shows 1, 2, 3, 1.
            if (timer.pageIndicator.currentIndex > 1) {
                timer.pageIndicator.currentIndex--;
            } else {
                timer.pageIndicator.currentIndex = timer.ticket.getCount();
            }
        } else {
            if (timer.ticket.getCount() > timer.pageIndicator.currentIndex) {
                timer.pageIndicator.currentIndex++;
            } else {
                timer.pageIndicator.currentIndex = 1;
            }
        }
    }
}
