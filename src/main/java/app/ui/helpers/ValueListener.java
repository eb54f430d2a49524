/*
 * Callback that receives the new integer value whenever it changes.
 */
package app.ui.helpers;

public interface ValueListener
{
    void onValueChanged(int value);
}
