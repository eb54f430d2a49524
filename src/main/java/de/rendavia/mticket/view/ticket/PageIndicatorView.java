package de.rendavia.mticket.view.ticket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatImageView;

import de.rendavia.mticket.common.ColorParser;
import de.rendavia.mticket.model.ticket.TicketHeaderContentSecurityDots;

import java.util.Timer;

/** Draws paging */
public final class PageIndicatorView extends AppCompatImageView {

    /** Current dot index */
    public int currentIndex = 1;

    /** Dot timer */
    public Timer pageTimer;


    /**
     * Dot indices are 1-based. A reversed ticket starts at the last dot and counts down.
     */
    public PageIndicatorView(Context context, TicketHeaderContentSecurityDots securityTicket, int height ) {
        super(context);

        if (securityTicket.isDirectionReversed()) {
            currentIndex = securityTicket.getCount();
        }


        // Cancel a previously created timer
        if (pageTimer != null) {
            // Canceling timer with possibly previous view saved
            pageTimer.cancel();
            pageTimer.purge();
        }

        // The first tick runs at once, then every speed × 1000 ms; speed 0.5 gives 500 ms. Timer
        // rejects a period of 0 or less, so the rounded period must be at least 1.
        pageTimer = new Timer();

        // Draw dots
        pageTimer.schedule(new PageTimerTask(this, context, securityTicket, height), 0, Math.round(1000 * securityTicket.getSpeed()));

    }

    /**
     * Draws dots
     *
     * @param view              view of bitmap
     * @param securityTicket    securityTicket defintion (color, size, speed etc.)
     * @param height            view height
     * @param currentIndex      current index
     */
    public static void drawDots (final PageIndicatorView view, final TicketHeaderContentSecurityDots securityTicket, final int height, final int currentIndex) {
        // Calculating values
        final int dHeight = ColorParser.dpToPx(height, view.getContext());
        // All sizes come in dp and are converted to pixels before drawing.
        final int dDistance = ColorParser.dpToPx(securityTicket.getDistance(), view.getContext());
        final int dSizeDefault = ColorParser.dpToPx(securityTicket.getSizeDefault(), view.getContext());
        final int dSizeActive = ColorParser.dpToPx(securityTicket.getSizeActive(), view.getContext());

        // Bitmap to draw on
        Bitmap bitMap = Bitmap.createBitmap((securityTicket.getCount() + 1) * dDistance, dHeight, Bitmap.Config.ARGB_8888);

        // Canvas to draw on
        Canvas canvas = new Canvas(bitMap);

        // Paint object
        Paint paint = new Paint();

        // Draw dots
        for (int i = 1; i <= securityTicket.getCount(); i++) {
            // A fresh bitmap is created on every tick, so only the dot at currentIndex is drawn
            // active.
            if (i == currentIndex) {
                // Active dot
                paint.setColor(ColorParser.parseColor(securityTicket.getColorActive()));
                paint.setAntiAlias(true);
                // Dot i is centred at distance × (i - 0.5). Example: count 3, distance 20 gives
                // centres 10, 30, 50 in a bitmap 80 px wide. The size values are diameters, so
                // they are halved for the radius.
                canvas.drawCircle(Math.round(dDistance * (i - 0.5)), dHeight / 2, dSizeActive / 2, paint);
            } else {
                // Default dot
                paint.setColor(ColorParser.parseColor(securityTicket.getColorDefault()));
                paint.setAntiAlias(true);
                canvas.drawCircle(Math.round(dDistance * (i - 0.5)), dHeight / 2, dSizeDefault / 2, paint);

            }
        }

        // Set dots on bitmap
        view.setImageBitmap(bitMap);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Canceling timer
        if (pageTimer != null) {
            // A cancelled Timer accepts no new tasks; only the constructor creates one.
            pageTimer.cancel();
            pageTimer.purge();
        }
    }
}
