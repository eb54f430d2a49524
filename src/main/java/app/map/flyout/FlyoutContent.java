package app.map.flyout;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * What a flyout over the map shows: a header, a content and an optional footer view.
 */
public interface FlyoutContent {
    View getHeaderView();

    @Nullable
    View getContentView();

    @Nullable
    View getFooterView();
}
