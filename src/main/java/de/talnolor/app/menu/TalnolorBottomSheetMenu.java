/*
 * Inflates the menu resource through a PopupMenu and turns each visible item into a padded text
 * row with its title and icon. The rows are stacked in a vertical LinearLayout that becomes the
 * sheet's content. Tapping a row dismisses the sheet and then passes the item to the listener, if
 * one is set.
 */
package de.talnolor.app.menu;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Shows the visible entries of a menu resource as a list in a bottom sheet. A tap closes the
 * sheet and hands the entry to the listener.
 */
public class TalnolorBottomSheetMenu extends BottomSheetDialogFragment {

    @MenuRes
    public int menuRes;
    @Nullable
    public MenuItem.OnMenuItemClickListener listener;

    /**
     * Used when the system recreates the fragment; menuRes then stays 0 and the sheet shows an
     * empty list.
     */
    public TalnolorBottomSheetMenu() {
    }

    public TalnolorBottomSheetMenu(@MenuRes int menuRes, @Nullable MenuItem.OnMenuItemClickListener listener) {
        this.menuRes = menuRes;
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // With no menu resource the sheet is an empty list.
        if (menuRes == 0) {
            return list;
        }
        // A popup menu serves only to inflate the resource into a Menu.
        PopupMenu popup = new PopupMenu(requireContext(), list);
        popup.getMenuInflater().inflate(menuRes, popup.getMenu());
        Menu menu = popup.getMenu();
        // 16 dp in pixels, used on each side of a row and as the gap between icon and title.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Hidden items get no row, so the rows follow menu order without them.
            if (!item.isVisible()) {
                continue;
            }
            TextView entry = new TextView(requireContext());
            entry.setText(item.getTitle());
            entry.setPadding(padding, padding, padding, padding);
            // A null icon leaves the row as text only.
            entry.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            entry.setCompoundDrawablePadding(padding);
            entry.setOnClickListener(v -> {
                // The sheet closes before the listener runs, and the listener's return value is
                // not used.
                dismiss();
                if (listener != null) {
                    listener.onMenuItemClick(item);
                }
            });
            list.addView(entry);
        }
        return list;
    }
}
