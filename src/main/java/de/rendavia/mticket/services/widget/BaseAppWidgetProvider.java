package de.rendavia.mticket.services.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

/**
 * The home screen widget of the shop's top seller products. Placed widgets are filled by
 * {@link ProductsWidgetUpdateService}.
 */
public class BaseAppWidgetProvider extends AppWidgetProvider {

    /** The ids of the placed widgets. */
    public static int[] getWidgetIds(Context context) {
        return AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, BaseAppWidgetProvider.class));
    }

    /** Fills the placed widgets, if any, when the library starts. */
    public static void init(Context context) {
        if (getWidgetIds(context).length > 0) {
            ProductsWidgetUpdateService.start(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ProductsWidgetUpdateService.start(context);
    }
}
