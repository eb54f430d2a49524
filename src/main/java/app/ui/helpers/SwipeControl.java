/*
 * Contract for a swipe control that exposes its position and bounds and can be reset or finished.
 */
package app.ui.helpers;

public interface SwipeControl
{
    void setPosition(int pos);

    void reset();

    void finish();

    int getPosition();

    int getMinValue();

    int getMaxValue();
}
