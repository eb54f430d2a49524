package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.main.ConnectionStackNavigator;
import app.netlog.NetworkLogScreen;
import app.ui.BaseFragment;

import de.talnolor.data.more.MoreScreenItem;

/**
 * Opens the screen of a More screen item over the More screen, which back returns to: the
 * settings, the app info, the network log, or the page stack of a drawer entry under the item's screen key.
 */
public class MoreItemClickListener implements View.OnClickListener {

    public final MoreScreenItem item;
    public final BaseFragment moreScreen;
    public final LayoutInflater inflater;
    public final ViewGroup container;

    public MoreItemClickListener(MoreScreenItem item, BaseFragment moreScreen, LayoutInflater inflater, ViewGroup container) {
        this.item = item;
        this.moreScreen = moreScreen;
        this.inflater = inflater;
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        ConnectionStackNavigator navigator = moreScreen.getNavigator();
        switch (item.screen) {
            case "settings":
                navigator.swapPages(new SettingsFragment(moreScreen), moreScreen, 7);
                break;
            case "appinfo":
                navigator.swapPages(new AppInfoFragment(moreScreen), moreScreen, 7);
                break;
            case "netlog":
                navigator.swapPages(new NetworkLogScreen(moreScreen), moreScreen, 7);
                break;
            default:
                navigator.restoreKey(item.screen);
        }
    }
}
