package de.talnolor.app.menu.factory;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import de.talnolor.app.menu.NavigationMenuProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a navigation menu from the menu resource of the given name (res/menu/NAME.xml): its
 * visible items in order, each named by its id name and shown with its title. A missing resource
 * gives an empty menu.
 */
public class XmlBasedMenuFactory {

    public final Context context;
    public final String menuName;

    public XmlBasedMenuFactory(Context context, String menuName) {
        this.context = context;
        this.menuName = menuName;
    }

    public NavigationMenuProvider createNavigationMenuProvider() {
        List<String> names = new ArrayList<>();
        List<CharSequence> titles = new ArrayList<>();
        int menuRes = context.getResources().getIdentifier(menuName, "menu", context.getPackageName());
        if (menuRes != 0) {
            Menu menu = new PopupMenu(context, new View(context)).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.isVisible() && item.getItemId() != 0) {
                    names.add(context.getResources().getResourceEntryName(item.getItemId()));
                    titles.add(item.getTitle());
                }
            }
        }
        return new NavigationMenuProvider(names, titles);
    }
}
