/*
 * Click handler that starts an online search by calling the button's search listener with true. It
 * does nothing when no listener is set.
 */
package app.ui.helpers;

import android.view.View;

import de.talnolor.ui.view.OnlineOfflineSearchButton;

public class OnlineClickListener implements View.OnClickListener
{
    public final OnlineOfflineSearchButton button;

    public OnlineClickListener(OnlineOfflineSearchButton button)
    {
        this.button = button;
    }

    @Override
    public void onClick(View v)
    {
        // Read once into a local, so the null check and the call see the same listener.
        OnlineOfflineSearchButton.OnSearchListener listener = button.searchListener;
        if (listener != null)
        {
            listener.onSearch(button, true);
        }
    }
}
