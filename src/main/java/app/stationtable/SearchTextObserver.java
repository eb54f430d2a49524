/*
 * Stores each new title on the owner and, when an outer fragment is set, passes the same title to
 * its setTitle2. A null title is stored and passed on unchanged.
 */
package app.stationtable;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.ui.BaseFragment;

public class SearchTextObserver implements Observer {
    public final StationTableFragment owner;

    public SearchTextObserver(StationTableFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(@Nullable Object value) {
        String title = (String) value;

        owner.title = title;
        BaseFragment fragment = owner.outerFragment;
        if (fragment != null) {
            fragment.setTitle2(title);
        }
    }
}
