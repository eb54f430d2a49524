/*
 * Reacts to a selected item by building an item edit page for it. The page returned by
 * getPreviousPage(true) is the page that the edit page returns to, and the edit page is then
 * swapped in on the screen's page host.
 */
package app.ralnevik.editor;

import app.main.ScreenHost;
import ralnevik.ui.ItemEditFragment;
import app.ui.BaseFragment;

import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.ui.ralnevik.view.RalneVikItemView;

public class ItemSelectListener implements RalneVikItemView.OnItemSelectedListener {
    public ScreenHost screen;

    public ItemSelectListener(ScreenHost screen) {
        this.screen = screen;
    }

    @Override
    public void onItemSelected(RalneVikItem item) {
        BaseFragment currentPage = screen.getPageHost().getPreviousPage(true);
        ItemEditFragment itemSelectPage = new ItemEditFragment(screen, currentPage, item);
        screen.getPageHost().swapPages(itemSelectPage, currentPage, 7);
    }
}
