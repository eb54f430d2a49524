package de.talnolor.android;

import android.app.IntentService;
import android.content.Intent;

import core.app.widget.WidgetUpdateTask;

public class WidgetService extends IntentService {

    public WidgetService() {
        super("Widget");
    }

    @Override
    public void onHandleIntent(Intent workIntent) {
        // Without the "appWidgetId" extra, every widget of every class in
        // TalnolorWidgetProvider.providerClasses is updated.
        int[] widgetIds = workIntent.getIntArrayExtra("appWidgetId");
        if (widgetIds == null) {
            // request all widget Ids
            widgetIds = TalnolorWidgetProvider.getAllWidgetIds(WidgetService.this);
        }
        // This runs on the IntentService worker thread, not the main thread.
        new WidgetUpdateTask(WidgetService.this, widgetIds).run();
    }

}
