/*
 * Hosts tabbed fragment screens as a row of text tabs above a content frame, with one tab
 * definition per tab. Call setup to give the fragment manager and setTabDefinitions to give the
 * tabs before setCurrentTab; without a manager a tab is only marked and no fragment goes into the
 * frame. A tab click or setCurrentTab puts the chosen fragment in the frame, clears the old
 * fragment's visible hint and sets the new one's, and tells the listener the new tab's tag. The
 * selected index is written to the saved state and selected again on restore.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import app.ui.BaseFragment;
import app.widget.TabDefinition;

/**
 * A row of tabs above the screen of the selected tab. Each tab shows one fragment of its
 * {@link TabDefinition}; the screens are swapped in the given fragment manager.
 */
public class TabHostView extends LinearLayout {

    public enum TabStyle {
        TEXT
    }

    /**
     * Tells which tab is shown, by tag.
     */
    public interface TabProvider {
        String getCurrentTab();
    }

    private final LinearLayout tabRow;
    private final FrameLayout content;
    /**
     * Kept parallel with tabViews: index i of each list belongs to tab i.
     */
    private final List<TabDefinition> tabDefinitions = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();
    private TabStyle tabStyle = TabStyle.TEXT;
    @Nullable
    private FragmentManager fragmentManager;
    @Nullable
    private TabHost.OnTabChangeListener onTabChangeListener;
    /**
     * -1 while no tab is selected; getCurrentFragment then returns null.
     */
    private int currentTab = -1;

    public TabHostView(Context context) {
        this(context, null);
    }

    public TabHostView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabRow = new LinearLayout(context);
        tabRow.setOrientation(HORIZONTAL);
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content = new FrameLayout(context);
        // The generated id lets the fragment transactions name this frame as their container.
        content.setId(View.generateViewId());
        // Height 0 with weight 1 lets the content take all the space the tab row leaves.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setup(TabStyle tabStyle, FragmentManager fragmentManager) {
        this.tabStyle = tabStyle;
        this.fragmentManager = fragmentManager;
    }

    /**
     * With false, the selected tab is not kept in the view's saved state.
     */
    public void setSaveLastTab(boolean saveLastTab) {
        setSaveEnabled(saveLastTab);
    }

    public void setTabDefinitions(List<TabDefinition> definitions) {
        tabDefinitions.clear();
        tabDefinitions.addAll(definitions);
        // Reset so that the next setCurrentTab is not skipped as unchanged, even for index 0. No
        // tab is selected here, so the frame keeps its fragment until a tab is chosen.
        currentTab = -1;
        tabRow.removeAllViews();
        tabViews.clear();
        for (int i = 0; i < definitions.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(definitions.get(i).titleRes);
            final int index = i;
            // Each listener captures its own copy of the index, so a click on tab i selects index
            // i.
            tab.setOnClickListener(v -> setCurrentTab(index));
            tabRow.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            tabViews.add(tab);
        }
        // A single tab needs no tab row.
        tabRow.setVisibility(definitions.size() > 1 ? VISIBLE : GONE);
    }

    public void setOnTabChangeListener(@Nullable TabHost.OnTabChangeListener listener) {
        this.onTabChangeListener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int index) {
        // Out-of-range indexes and the already selected one are ignored. This includes -1 from a
        // saved state with no selection. Listeners therefore hear only real changes.
        if (index < 0 || index >= tabDefinitions.size() || index == currentTab) {
            return;
        }
        // The fragments hear whether their tab is the one shown, as in a pager.
        if (currentTab >= 0) {
            tabDefinitions.get(currentTab).fragment.setUserVisibleHint(false);
        }
        currentTab = index;
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == index);
        }
        TabDefinition definition = tabDefinitions.get(index);
        if (fragmentManager != null) {
            // commitAllowingStateLoss lets a switch go through after the host's state was saved,
            // as during a restore; such a change may not survive the next recreation.
            fragmentManager.beginTransaction()
                    .replace(content.getId(), definition.fragment, definition.tag)
                    .commitAllowingStateLoss();
        }
        definition.fragment.setUserVisibleHint(true);
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(definition.tag);
        }
    }

    @Nullable
    public BaseFragment getCurrentFragment() {
        return currentTab >= 0 ? tabDefinitions.get(currentTab).fragment : null;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("super", super.onSaveInstanceState());
        state.putInt("tab", currentTab);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("super"));
        // Goes through setCurrentTab, so a restored index brings the fragment swap and the
        // listener call. If no tabs are defined yet, the index is out of range and nothing
        // happens.
        setCurrentTab(bundle.getInt("tab"));
    }
}
