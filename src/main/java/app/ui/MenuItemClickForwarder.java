/*
 * Sends clicks on toolbar menu items to the fragment's onOptionsItemSelected, whose result tells
 * the toolbar whether the click was handled. onStart installs it on the tablet dialog toolbar.
 */
package app.ui;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

public class MenuItemClickForwarder implements Toolbar.OnMenuItemClickListener {
    public final BaseFragment fragment;

    public MenuItemClickForwarder(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override // androidx.appcompat.widget.Toolbar.OnMenuItemClickListener
    public boolean onMenuItemClick(MenuItem menuItem) {
        return this.fragment.onOptionsItemSelected(menuItem);
    }
}
