package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import app.main.HomeInfoSettings;
import app.ui.helpers.OfflineModeToggleListener;
import app.ui.helpers.OnlineClickListener;
import app.ui.helpers.ToggleClickListener;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;

/**
 * The search button of a request screen. When the app searches both online and offline, a toggle
 * beside it chooses offline search; the choice is stored and passed to the listener with each
 * search.
 */
public class OnlineOfflineSearchButton extends LinearLayout {
    public interface OnSearchListener {
        void onSearch(View view, boolean checked);
    }

    @Nullable
    public OnSearchListener searchListener;
    public final Button searchButton;
    public final CompoundButton offlineToggle;

    public OnlineOfflineSearchButton(Context context) {
        this(context, null);
    }

    public OnlineOfflineSearchButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        searchButton = new Button(context);
        searchButton.setText(R.string.haf_search);
        addView(searchButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        ToggleButton toggle = new ToggleButton(context);
        toggle.setTextOn(context.getString(R.string.haf_search_offline));
        toggle.setTextOff(context.getString(R.string.haf_search_online));
        offlineToggle = toggle;
        addView(offlineToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        boolean hybrid = !isInEditMode() && MainConfig.instance2 != null
                && MainConfig.instance2.getSearchMethod() == MainConfig.SearchMethod.HYBRID;
        if (hybrid) {
            HomeInfoSettings settings = HomeInfoSettings.getInstance();
            offlineToggle.setChecked(settings != null && settings.isOfflineMode());
            offlineToggle.setOnCheckedChangeListener(new OfflineModeToggleListener(this));
            searchButton.setOnClickListener(new ToggleClickListener(this));
        } else {
            offlineToggle.setVisibility(GONE);
            searchButton.setOnClickListener(new OnlineClickListener(this));
        }
    }

    public void setOnSearchListener(@Nullable OnSearchListener listener) {
        this.searchListener = listener;
    }

    public boolean isToggleChecked() {
        return offlineToggle.isChecked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        searchButton.setEnabled(enabled);
        offlineToggle.setEnabled(enabled);
    }
}
