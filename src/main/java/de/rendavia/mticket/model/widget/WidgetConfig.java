/*
 * Holds the size and type settings of one widget, keyed by its widget id. fromCursor builds an
 * instance from a database row. Width and height have setters, while the id and type are only set
 * in the constructor.
 */
package de.rendavia.mticket.model.widget;

import android.database.Cursor;

import de.rendavia.mticket.model.BaseModel;

public final class WidgetConfig extends BaseModel {

    public int mWidgetId;
    public int mWidth;
    public int mHeight;
    public int mType;

    public WidgetConfig( int widgetId, int width, int height, int type ) {
        mWidgetId = widgetId;
        mWidth = width;
        mHeight = height;
        mType = type;
    }

    public int getWidgetId() {
        return mWidgetId;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getType() {
        return mType;
    }

    public void setWidth( int width ) {
        mWidth = width;
    }

    public void setHeight( int height ) {
        mHeight = height;
    }

    public static WidgetConfig fromCursor( Cursor cursor ) {
        // Each column is looked up by name, so the column order in the query does not matter. All
        // four columns must be present in the row.
        int widgetId = cursor.getInt( cursor.getColumnIndex( "widget_id" ) );
        int width = cursor.getInt( cursor.getColumnIndex( "width" ) );
        int height = cursor.getInt( cursor.getColumnIndex( "height" ) );
        int type = cursor.getInt( cursor.getColumnIndex( "type" ) );
        return new WidgetConfig( widgetId, width, height, type );
    }
}
