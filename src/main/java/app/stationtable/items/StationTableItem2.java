package app.stationtable.items;

import androidx.annotation.LayoutRes;

/**
 * One row of the station board list; its layout also serves as the row's view type.
 */
public interface StationTableItem2 {

    @LayoutRes
    int getLayoutId();
}
