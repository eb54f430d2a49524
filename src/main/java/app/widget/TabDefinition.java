package app.widget;

import androidx.annotation.StringRes;

import app.ui.BaseFragment;

/**
 * One tab of a {@link de.talnolor.ui.view.TabHostView}: its tag, its title and the screen it shows.
 */
public class TabDefinition {
    public final String tag;
    @StringRes
    public final int titleRes;
    public final BaseFragment fragment;

    public TabDefinition(String tag, @StringRes int titleRes, BaseFragment fragment) {
        this.tag = tag;
        this.titleRes = titleRes;
        this.fragment = fragment;
    }
}
