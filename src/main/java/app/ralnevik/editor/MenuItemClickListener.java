/*
 * Adapts popup menu clicks to the editor and returns what RalneVikEditor.onIconMenuItemClick
 * reports: true when the item was handled.
 */
package app.ralnevik.editor;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    public final RalneVikEditor editor;

    public MenuItemClickListener(RalneVikEditor editor) {
        this.editor = editor;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return editor.onIconMenuItemClick(menuItem);
    }
}
