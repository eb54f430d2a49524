package de.talnolor.app.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's navigation menu as a list view, for a drawer: one entry per menu item, named by the
 * item's id name. Choosing an entry closes the menu and opens the app's start screen with the
 * entry's name in the extra EXTRA_NAVIGATION_ITEM; the entry shown as selected stays where it is.
 */
public class NavigationMenuProvider {

    public static final String EXTRA_NAVIGATION_ITEM = "navigation_item";

    /**
     * Drawer width: the screen width less 56 dp, at most 320 dp.
     */
    public static final int MAX_DRAWER_WIDTH_DP = 320;
    public static final int DRAWER_MARGIN_DP = 56;

    public final List<String> names;
    public final List<CharSequence> titles;
    public String selected;
    public ListView listView;

    public NavigationMenuProvider(List<String> names, List<CharSequence> titles) {
        this.names = new ArrayList<>(names);
        this.titles = new ArrayList<>(titles);
    }

    public View getNavigationMenu(final Activity activity, final MenuActionDelegate delegate) {
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_activated_1, titles));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            delegate.hideMenu();
            String name = names.get(position);
            if (name.equals(selected)) {
                return;
            }
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(EXTRA_NAVIGATION_ITEM, name);
                activity.startActivity(intent);
            }
        });
        markSelected();
        return listView;
    }

    public int getDrawerWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int max = Math.round(MAX_DRAWER_WIDTH_DP * metrics.density);
        int width = metrics.widthPixels - Math.round(DRAWER_MARGIN_DP * metrics.density);
        return Math.min(width, max);
    }

    /**
     * Shows the entry with this name as the current one; an unknown name selects nothing.
     */
    public void onItemSelected(Activity activity, String name) {
        selected = name;
        markSelected();
    }

    private void markSelected() {
        if (listView == null) {
            return;
        }
        int position = names.indexOf(selected);
        if (position >= 0) {
            listView.setItemChecked(position, true);
        } else {
            listView.clearChoices();
        }
    }
}
