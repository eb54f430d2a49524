package de.talnolor.ui.view;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.data.model.DataGrid;

/**
 * The view of one data grid of a location (a flyout's table of extra data).
 */
public class DynamicDataGridLayout extends LinearLayout {

    @Nullable
    public DataGrid dataGrid;

    public DynamicDataGridLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setDataGrid(@Nullable DataGrid dataGrid) {
        this.dataGrid = dataGrid;
        requestLayout();
    }
}
