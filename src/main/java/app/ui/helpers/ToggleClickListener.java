/*
 * Click handler that starts a search whose online flag follows the toggle. The button's search
 * listener receives the current isToggleChecked state, and nothing happens without a listener.
 */
package app.ui.helpers;

import android.view.View;

import de.talnolor.ui.view.OnlineOfflineSearchButton;

public class ToggleClickListener implements View.OnClickListener
{
    public final OnlineOfflineSearchButton button;

    public ToggleClickListener(OnlineOfflineSearchButton button)
    {
        this.button = button;
    }

    @Override
    public void onClick(View v)
    {
        OnlineOfflineSearchButton.OnSearchListener listener = button.searchListener;
        if (listener != null)
        {
            listener.onSearch(button, button.isToggleChecked());
        }
    }
}
