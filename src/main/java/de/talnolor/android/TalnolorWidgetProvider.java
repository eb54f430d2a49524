/*
 * Reacts to widget lifecycle and system broadcasts by storing flags in the private "prefer"
 * preferences and by pausing, resuming or refreshing widgets through the image loader from
 * HafasUtils. setActive stores the "active" flag, toggles the loader and, below Android O, starts
 * or stops ScreenStateService. That service registers another instance of this class for screen on
 * and off, so setScreenEnabled can track the "screen" flag. getAllWidgetIds gathers widget ids
 * across the listed provider classes for callers that update every widget.
 */
package de.talnolor.android;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import app.storage.PreferenceStore;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.util.HafasUtils;
import app.widget.StationWidgetProvider;

import de.talnolor.widget.services.TalnolorStationWidgetProvider;

import java.util.ArrayList;

import helpers.text.support.outline.TextHelper;

/**
 * Receiver for the Talnolor widget
 */
public class TalnolorWidgetProvider extends AppWidgetProvider {
    /**
     * The order of this array sets the order of ids returned by getAllWidgetIds, and any class
     * added here has its widgets included in that result.
     */
    public static final Class[] providerClasses = new Class[]{
            TalnolorWidgetProvider.class,
            StationWidgetProvider.class,
            TalnolorStationWidgetProvider.class
    };

    /**
     * Works in two passes: the first collects each class's id array and sums the lengths to size
     * the result, and the second copies the ids in order. For example, arrays of 2, 0 and 3 ids
     * give a 5-element array with the first class's ids first. The result is empty when no widgets
     * exist.
     */
    public static int[] getAllWidgetIds(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        ArrayList<int[]> lists = new ArrayList<>();
        int length = 0;

        for (Class providerClass : providerClasses) {
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, providerClass));

            lists.add(ids);
            length += ids.length;
        }
        int[] ret = new int[length];

        int index = 0;
        for (int[] list : lists) {
            for (int id : list) {
                ret[index] = id;
                ++index;
            }
        }

        return ret;
    }

    /**
     * Called on enable, disable and battery low or okay. The flag is written asynchronously by
     * apply, then the loader and the screen service are switched to match.
     */
    public final void setActive(Context context, boolean active) {
        SharedPreferences prefs = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("active", active);
        editor.apply();
        if (active) {
            HafasUtils.getImageLoader(context).resume();
        } else {
            HafasUtils.getImageLoader(context).pause();
        }
        updateScreenStateService(context, active);
    }

    /**
     * Unlike setActive, this leaves ScreenStateService alone, because that service delivers the
     * screen broadcasts that call this method.
     */
    public final void setScreenEnabled(Context context, boolean screenEnabled) {
        SharedPreferences prefs = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("screen", screenEnabled);
        editor.apply();
        if (screenEnabled) {
            HafasUtils.getImageLoader(context).resume();
        } else {
            HafasUtils.getImageLoader(context).pause();
        }
    }

    /**
     * On Android O and later this returns at once, so the service is never started there and this
     * method does not toggle the loader. setActive has already toggled it before calling here.
     */
    public final void updateScreenStateService(Context context, boolean power) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }

        Intent screenStateServiceIntent = new Intent(context, ScreenStateService.class);

        if (power) {
            context.startService(screenStateServiceIntent);
            HafasUtils.getImageLoader(context).resume();
        } else {
            context.stopService(screenStateServiceIntent);
            HafasUtils.getImageLoader(context).pause();
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId,
                                          Bundle newOptions) {
        // Refreshes only the widget whose options changed, by wrapping its single id in an array.
        int[] appWidgetIds = new int[]{appWidgetId};
        HafasUtils.getImageLoader(context).updateWidgets(appWidgetIds, true);
    }

    @Override
    public void onDisabled(Context context) {
        setActive(context, false);
    }

    @Override
    public void onEnabled(Context context) {
        setActive(context, true);
        // Both flags are set true so that the first widget starts in the running state.
        setScreenEnabled(context, true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The actions not matched below, such as widget updates, also reach the final branch and
        // are logged as a warning.
        super.onReceive(context, intent);
        intent.getAction();
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
            setActive(context, false);
        } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {
            setActive(context, true);
        } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            setScreenEnabled(context, false);
        } else if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            setScreenEnabled(context, true);
        } else if (intent.getAction() != null && intent.getAction().equals("widget.extra")) {
            HafasUtils.getImageLoader(context).updateAll();
        } else if (intent.getAction() != null && intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_DELETED)) {
            // An id of -1 marks a missing extra. Otherwise the entry keyed by the id's string is
            // removed from the "widgetdata" store; for example, id 42 removes the key "42".
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (appWidgetId != -1) {
                PreferenceStore store = StorageFactory.getStorage("widgetdata");
                ((PrefsStorage) store).remove(String.valueOf(appWidgetId));
            }
        } else if (intent.getAction() != null && intent.getAction().equals("widget.online")) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            if (appWidgetId != -1) {
                // Stores 0 under "lastonline" before forcing a refresh of just that one widget.
                SharedPreferences prefs = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putLong("lastonline", 0);
                editor.apply();
                int[] appWidgetIds = new int[]{appWidgetId};
                HafasUtils.getImageLoader(context).updateWidgets(appWidgetIds, true);
            }
        } else {
            Log.w("WIDGET LOG", TextHelper.newBuilderWith("no intent handling possible: ").append(intent.getAction()).toString());
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every update first makes sure the screen service runs (below Android O) and then
        // refreshes all widgets.
        updateScreenStateService(context, true);
        HafasUtils.getImageLoader(context).updateAll();
    }
}
