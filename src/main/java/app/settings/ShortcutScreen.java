/*
 * Builds a small screen in code where a shortcut to a station board is named and pinned to the
 * home screen. The name field starts with the shortcut's default name, and the add button asks the
 * launcher to pin the shortcut, then goes back the same way the back key does.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.pm.ShortcutManagerCompat;

import app.shortcut.StationTableShortcut;
import app.ui.BaseFragment;

/**
 * Pins a home-screen shortcut: the user names it (the station's name is offered) and adds it;
 * then, as on back, the screen it was opened from shows again.
 */
public class ShortcutScreen extends BaseFragment {

    public final StationTableShortcut shortcut;
    public EditText nameInput;

    public ShortcutScreen(BaseFragment parent, StationTableShortcut shortcut) {
        this.shortcut = shortcut;
        scheduleNavigateTo(parent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        setTitle2(context.getString(de.talnolor.common.R.string.haf_shortcut_menu_item));
        // A vertical column holding the name field above the add button.
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        nameInput = new EditText(context);
        nameInput.setHint(de.talnolor.android.R.string.haf_shortcut_name_hint);
        // The station's name, or empty when the request has no named location.
        nameInput.setText(shortcut.getDefaultName());
        view.addView(nameInput);
        Button addButton = new Button(context);
        addButton.setText(de.talnolor.android.R.string.haf_shortcut_add);
        addButton.setOnClickListener(v -> {
            // An empty trimmed name falls back to the default name in createShortcutInfo; the
            // screen goes back right after the request, whether or not the launcher pins it.
            ShortcutManagerCompat.requestPinShortcut(context, shortcut.createShortcutInfo(context, nameInput.getText().toString().trim()), null);
            handleBackPress();
        });
        view.addView(addButton);
        return view;
    }
}
