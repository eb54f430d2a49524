package app.map.flyout;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

/**
 * What a flyout over the map shows: a header, a content (a view or a fragment) and an optional
 * footer. It is bound to the map screen while shown and told when it closes.
 */
public interface FlyoutContent {
    View getHeaderView();

    @Nullable
    View getContentView();

    @Nullable
    View getFooterView();

    @Nullable
    Fragment getContentFragment();

    void bind(LifecycleOwner owner);

    void onClose(boolean userAction);
}
