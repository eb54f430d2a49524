package de.rendavia.mticket.view.ticket;

import android.graphics.Canvas;

/**
 * setSize is called on each view size change; draw gets a canvas already shifted by the view's
 * scroll.
 */
public interface BorderStrategy
{
    /**
     * Draws into the given canvas.
     *
     * @param canvas the canvas where the strategy draws its border.
     */
    void draw(final Canvas canvas);

    /**
     * Sets the size of the strategy.
     *
     * @param width the width of the Strategy.
     * @param height the height of the Strategy.
     */
    void setSize(final int width,
                 final int height);
}
