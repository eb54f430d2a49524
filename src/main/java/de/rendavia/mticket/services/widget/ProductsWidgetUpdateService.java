/*
 * Fills the placed product widgets from the top seller list. start asks BaseAppWidgetProvider for
 * the placed widget ids, then runs a TopSellerAsyncTask with a new instance of this class as its
 * callback. onTopSellerLoaded builds one RemoteViews and sends it to all placed widgets.
 */
package de.rendavia.mticket.services.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import de.rendavia.mticket.TickeosIntentBuilder;
import de.rendavia.mticket.model.favorites.ProductInfo;
import de.tickeos.mobile.android.R;

import java.util.List;

/**
 * Fills the placed product widgets with the names of the shop's top seller products; a tap opens
 * the product list.
 */
public final class ProductsWidgetUpdateService implements TopSellerCallback {

    /**
     * The application context, so the instance can outlive the caller.
     */
    private final Context context;

    private ProductsWidgetUpdateService(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Loads the top sellers and fills the widgets; nothing happens when none is placed. */
    public static void start(Context context) {
        if (BaseAppWidgetProvider.getWidgetIds(context.getApplicationContext()).length == 0) {
            return;
        }
        new TopSellerAsyncTask(new ProductsWidgetUpdateService(context), context.getApplicationContext()).execute();
    }

    @Override
    public void onTopSellerLoaded(List<ProductInfo> products) {
        // Names are joined one per line; for example, [Day, Week] gives "Day\nWeek". An empty list
        // shows the empty-list text instead.
        final StringBuilder names = new StringBuilder();
        for (ProductInfo product : products) {
            if (names.length() > 0) {
                names.append('\n');
            }
            names.append(product.getName());
        }
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.tickeos_widget_products);
        views.setTextViewText(R.id.tickeos_widget_products,
                names.length() > 0 ? names : context.getText(R.string.tickeos_product_list_empty));
        // With request code 0 and FLAG_UPDATE_CURRENT, every update reuses one PendingIntent and
        // replaces its extras.
        final PendingIntent open = PendingIntent.getActivity(context, 0,
                new TickeosIntentBuilder().showProductList().create(context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.tickeos_widget_root, open);
        // Widget ids are read again here, so widgets placed while the list loaded get the views
        // too.
        AppWidgetManager.getInstance(context).updateAppWidget(BaseAppWidgetProvider.getWidgetIds(context), views);
    }
}
