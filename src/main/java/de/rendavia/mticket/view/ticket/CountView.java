/*
 * A text view that shows a time value, choosing its text from a map of threshold texts and
 * refreshing itself through a Handler while its window has focus. The constructor sorts the
 * numeric map keys. Subclasses define how the time is measured, when counting ends and how it is
 * rendered, usually as formatTime applied to currentText. Attaching renders the text once right
 * away, and window focus turns the ticker on or off through setTicking; a null handler marks it
 * stopped. An optional BorderStrategy is sized and drawn with the view.
 */
package de.rendavia.mticket.view.ticket;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.ticket.TicketHeaderContentSchemata;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class CountView extends AppCompatTextView {
    public boolean fixed = false;
    public boolean hidden = false;
    public abstract long getMillis();
    public abstract boolean isFinished();

    public abstract void updateTime();

    public abstract String getFormattedText();

    public Map<String, String> textByKey;
    public List<Long> sortedKeys;
    public String defaultText;
    public BorderStrategy borderStrategy = null;
    public Handler handler;
    public Runnable ticker;

    public CountView(final Context context,
                     final TicketHeaderContentSchemata style)
    {
        super(context);
        defaultText = style.getSchemataDefault();
        textByKey = style.getSchemata();
        sortKeys();

        // Each run reschedules itself only while handler is non-null and isFinished is false.
        // Clearing the handler or finishing therefore stops the loop and leaves the last text on
        // screen.
        ticker = new Runnable()
        {
            @Override
            public void run()
            {
                if (handler != null)
                {
                    long delay = 1000;
                    if (!isFinished())
                    {
                        // Fixed views tick every 500 ms. Runs then alternate between hiding the
                        // view and showing it with refreshed text, so it blinks once per second.
                        // Unfixed views take the else branch every second.
                        if (fixed)
                        {
                            delay = 500;
                        }
                        // blink while the time is fixed
                        if (fixed && !hidden)
                        {
                            hidden = true;
                            setVisibility(View.INVISIBLE);
                        }
                        else {
                            hidden = false;
                            setVisibility(View.VISIBLE);
                            updateTime();
                            CountView.this.setText(getFormattedText());
                        }

                        handler.postDelayed(ticker, delay);
                    }
                }

            }
        };
    }


    @Override
    public void onAttachedToWindow() {
        // Text is set before ticking starts, since the first tick comes only 1000 ms after
        // setTicking.
        updateTime();
        this.setText(getFormattedText());
        super.onAttachedToWindow();
        if (hasWindowFocus()) {
            setTicking(true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        setTicking(false);
        System.gc();
        super.onDetachedFromWindow();
    }

    /**
     * Keys that do not parse as a long are logged and left out, so they never match in
     * currentText. The rest are sorted ascending, which the first-match search relies on.
     */
    private void sortKeys() {
        if (textByKey == null) {
            return;
        }

        sortedKeys = new ArrayList<>(textByKey.size());

        for (final String key : textByKey.keySet()) {
            try {
                sortedKeys.add(Long.valueOf(key));
            } catch (NumberFormatException e) {
                LogCat.e("CountView", e.getClass().getSimpleName() + " in orderSchemataKeys: " + e.getMessage());
            }
        }

        Collections.sort(sortedKeys);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);

        setTicking(hasWindowFocus);
    }

    /**
     * Initiates a count view, that is able to draw a border around it.
     *
     * @param context the view context.
     * @param style the style to apply to the view.
     * @param borderStrategy the strategy to draw the border.
     */
    public CountView(final Context context,
                     final TicketHeaderContentSchemata style,
                     final BorderStrategy borderStrategy)
    {
        this(context, style);
        this.borderStrategy = borderStrategy;
    }

    @Override
    public void onSizeChanged(final int width,
                              final int height,
                              final int oldWidth,
                              final int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (borderStrategy != null)
        {
            borderStrategy.setSize(width, height);
        }
    }

    @Override
    public void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);
        // Translating by the scroll offset keeps the border aligned with the visible bounds when
        // the text is scrolled.
        canvas.translate(getScrollX(), getScrollY());
        if (borderStrategy != null)
        {
            borderStrategy.draw(canvas);
        }
    }

    public final void markFixed() {
        fixed = true;
    }

    /**
     * A handler is created only when none exists, so a repeated true does not post a second
     * ticker. False removes the pending tick and nulls the handler, which the ticker checks before
     * rescheduling.
     */
    public final void setTicking(final boolean ticking)
    {
        if (!ticking)
        {
            if (handler != null) handler.removeCallbacks(ticker);
            handler = null;
        }
        else if (handler == null)
        {
            handler = new Handler();
            handler.postDelayed(ticker, 1000);
        }
    }

    /**
     * @return the text of the first schemata key above the current seconds,
     * or the default text.
     */
    public final String currentText()
    {
        // Returns the text of the smallest key above the elapsed seconds. For example, with keys
        // 60 and 3600, a value of 90 seconds skips 60 and picks the text for 3600, while 4000
        // seconds falls through to defaultText.
        final long seconds = getMillis() / 1000;
        for (final long key : sortedKeys) {
            if (seconds < key) {
                return textByKey.get(String.valueOf(key));
            }
        }
        return defaultText;
    }

    /**
     * Replaces the unit placeholders from days down to seconds, subtracting each consumed amount
     * so smaller units show only the remainder. For example, 93784000 ms with "%d%d
     * %HH%:%mm%:%ss%" gives "1d 02:03:04". A unit absent from the template rolls into the next one
     * present, so the same value with "%H%h" gives "26h".
     */
    @TargetApi(9)
    public static String formatTime(final String text,
                                    final Long millis)
    {
        String temp = text;

        Calendar cal = Calendar.getInstance(Locale.getDefault());

        cal.setTimeInMillis(millis);

        Long remainingMillis = millis;

        if (temp.contains("%d%") || temp.contains("%dd%")) {
            long days = TimeUnit.MILLISECONDS.toDays(remainingMillis);
            long seconds_of_days = days * 24 * 3600 * 1000;
            remainingMillis = remainingMillis - seconds_of_days;
            // When a template holds both the plain and the padded form of a unit, only the plain
            // form is replaced.
            if (temp.contains("%d%")) {
                temp = temp.replace("%d%", String.valueOf(days));
            } else {
                temp = temp.replace("%dd%", padTwoDigits(days));
            }
        }

        if (temp.contains("%H%") || temp.contains("%HH%")) {
            long hours = TimeUnit.MILLISECONDS.toHours(remainingMillis);
            long seconds_of_hours = hours * 3600 * 1000;
            remainingMillis = remainingMillis - seconds_of_hours;
            if (temp.contains("%H%")) {
                temp = temp.replace("%H%", String.valueOf(hours));
            } else {
                temp = temp.replace("%HH%", padTwoDigits(hours));
            }
        }

        if (temp.contains("%m%") || temp.contains("%mm%")) {
            long minutes = TimeUnit.MILLISECONDS.toMinutes(remainingMillis);
            long seconds_of_minutes = minutes * 60 * 1000;
            remainingMillis = remainingMillis - seconds_of_minutes;
            if (temp.contains("%m%")) {
                temp = temp.replace("%m%", String.valueOf(minutes));
            } else {
                temp = temp.replace("%mm%", padTwoDigits(minutes));
            }
        }

        if (temp.contains("%s%") || temp.contains("%ss%")) {
            long seconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis);
            if (temp.contains("%s%")) {
                temp = temp.replace("%s%", String.valueOf(seconds));
            } else {
                temp = temp.replace("%ss%", padTwoDigits(seconds));
            }
        }

        return temp;
    }

    /**
     * Only 0 to 9 gain a leading zero. Larger and negative values pass through unchanged, so -5
     * stays "-5".
     */
    public static String padTwoDigits(long number) {
        return number >= 0 && number <= 9 ? "0" + String.valueOf(number) : String.valueOf(number);
    }
}
