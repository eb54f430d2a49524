package de.rendavia.mticket.view.ticket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;

import androidx.appcompat.widget.AppCompatTextView;

@SuppressLint("ViewConstructor")
public final class BorderTextView extends AppCompatTextView
{
    public final BorderStrategy borderStrategy;

    /**
     * Initiates a text view, that is able to draw a border around it.
     *
     * @param context the view context.
     * @param borderStrategy the strategy to draw the border.
     */
    public BorderTextView(final Context context,
                          final BorderStrategy borderStrategy)
    {
        super(context);

        this.borderStrategy = borderStrategy;
    }

    @Override
    public void onDraw(final Canvas canvas)
    {
        super.onDraw(canvas);

        if (canvas != null)
        {
            // Shifts the origin back to the visible area so the border stays on the view edges
            // when the text scrolls. It is drawn after the text, so it lies on top.
            canvas.translate(getScrollX(), getScrollY());
        }

        if (canvas != null)
        {
            borderStrategy.draw(canvas);
        }
    }

    @Override
    public void onSizeChanged(final int width,
                              final int height,
                              final int oldWidth,
                              final int oldHeight)
    {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Keeps the strategy's size in step with the view before the next draw.
        borderStrategy.setSize(width, height);
    }
}
