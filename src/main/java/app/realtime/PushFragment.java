/*
 * Screen fragment for the subscription widget. onAttach picks a PushSubscriber or PollSubscriber,
 * depending on isPushHciEnabled, and later calls need it to exist. The first showing, reloads and
 * subscribe/unsubscribe links each start a task for that subscriber on a new thread. Results come
 * back through WidgetListener. It reloads the page with the subscribed lines in a query string,
 * shows errors as a snackbar, or runs scripts that mark push as active or inactive.
 */
package app.realtime;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.hci.task.AppUtils;
import app.connection.display.ViewUtils;
import app.data.model.StringCatalog;
import app.push.task.PollSubscriber;
import app.push.task.PushRemoveTask;
import app.push.task.PushSubscriber;
import app.push.task.PushTaskBase;
import app.push.task.PushUpdateTask;
import app.push.task.SubscribeTask;
import app.ui.BaseFragment;
import app.ui.BaseFragment2;
import app.ui.WebViewReloader;
import app.ui.WebViewScriptRunner;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.app.MainConfig;

import java.lang.ref.WeakReference;
import java.util.List;

public class PushFragment extends BaseFragment2 {

    /**
     * the subscription task object
     */
    public PushTaskBase subscriptionManager;

    /**
     * Stays true until the first onScreenShown starts the initial update.
     */
    public boolean subscribePending = true;

    /**
     * Passed unchanged to each PushUpdateTask; nothing in this class assigns it.
     */
    public String pushFilter = null;

    public PushTaskBase.Listener listener;

    public PushFragment(BaseFragment parent, String filter, String tag) {
        super(null, filter, tag, true);

        // The listener holds this fragment only weakly, so background tasks that finish late do
        // not keep a discarded fragment alive.
        listener = new WidgetListener(this);
    }

    @Override
    public void onReload() {

        // Each reload starts a fresh update on its own thread, using whatever subscriptionManager
        // onAttach set up.
        new Thread(new PushUpdateTask(subscriptionManager, pushFilter)).start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The subscriber is built only on the first attach and is reused after later re-attaches.
        if (subscriptionManager == null) {
            subscriptionManager = MainConfig.instance2.isPushHciEnabled() ? new PushSubscriber(context, listener)
                    : new PollSubscriber(context, listener);
        }
    }

    @Override
    public void onScreenShown() {
        super.onScreenShown();

        // subscriptions are only updated the first time the screen is shown
        if (false == subscribePending) {
            return;
        }
        // The flag is cleared before the task starts, so every later showing returns at the check
        // above.
        subscribePending = false; // no need to check again

        new Thread(new PushUpdateTask(subscriptionManager, pushFilter)).start();
    }

    @Override
    public void navigateBack() {
        getNavigator().swapPages(callerScreen, null, 9);
    }

    @Override
    public boolean handleUri(String url) {

        // Subscribe and unsubscribe links use the app's own inter-app scheme, read from resources.
        String scheme = getContext().getString(de.talnolor.common.R.string.haf_interapp_intent_filter_scheme);
        String urlSubscribe = scheme + "://subscribe?id=";
        if (url.startsWith(urlSubscribe)) {

            // The whole id is decoded first, then split at the first '$'. Example: id "S1%24bus"
            // decodes to "S1$bus", giving line "S1" and product "bus".
            String lineName = Uri.decode(url.substring(urlSubscribe.length()));

            String product = null;
            int productPos = lineName.indexOf('$');
            if (productPos > -1) {
                product = lineName.substring(productPos + 1);
                lineName = lineName.substring(0, productPos);
            }

            new Thread(new SubscribeTask(subscriptionManager, lineName, product)).start();
            return true;
        }

        String urlUnsubscribe = scheme + "://unsubscribe?id=";
        if (url.startsWith(urlUnsubscribe)) {

            // Here the split happens before decoding, so only a literal '$' ends the line name and
            // "%24" stays part of it. Any product after the '$' is discarded.
            String lineName = url.substring(urlUnsubscribe.length());
            int productPos = lineName.indexOf('$');
            if (productPos > -1) {
                lineName = lineName.substring(0, productPos);
            }

            lineName = Uri.decode(lineName);

            new Thread(new PushRemoveTask(subscriptionManager, lineName)).start();
            return true;
        }


        // Any other link goes to the base fragment's handling.
        return super.handleUri(url);
    }

    public static class WidgetListener implements PushTaskBase.Listener {

        public final WeakReference<PushFragment> fragmentRef;

        public WidgetListener(PushFragment owner) {
            fragmentRef = new WeakReference<>(owner);
        }

        @Override
        public void updateLines(@NonNull StringCatalog catalog, @Nullable String subscribeHint) {
            PushFragment owner = fragmentRef.get();
            if (owner == null) {
                return;
            }
            List<String> keys = catalog.getKeys();
            // Example: keys "S1" (alternate "bus") and "U2" (none) with hint "S3" build
            // "S1$bus@U2", then "subscribedLines=S1%24bus%40U2&showLine=S3&", and the final '&' is
            // dropped.
            String subscribedLines = "";
            if (keys.size() > 0) {
                for (String line : keys) {
                    subscribedLines += line;
                    String product = catalog.getAlternate(line);
                    if (product != null) {
                        subscribedLines += "$" + product;
                    }
                    subscribedLines += "@";
                }
                // Drops the '@' left after the last line.
                subscribedLines = subscribedLines.substring(0, subscribedLines.length() - 1);
                subscribedLines = "subscribedLines=" + Uri.encode(subscribedLines) + "&";
            }

            if (subscribeHint != null) {
                subscribedLines += "showLine=" + Uri.encode(subscribeHint) + "&";
            }
            if (subscribedLines.length() != 0) {
                subscribedLines = subscribedLines.substring(0, subscribedLines.length() - 1);
            } else {
                // With no subscribed lines and no hint, null is passed instead of an empty query.
                subscribedLines = null;
            }
            owner.loadContent(subscribedLines, true);
        }

        @Override
        public void showError(@NonNull String errorMessage) {
            PushFragment owner = fragmentRef.get();
            if (owner != null) {
                // The reload and the snackbar both need the fragment's view; the snackbar call can
                // return null, which is checked before it is shown.
                final WebViewReloader reloadCommand = new WebViewReloader(owner);
                AppUtils.runOnUiThread(reloadCommand);
                Snackbar snackbar = ViewUtils.makeSnackbarWithText(owner.getView(), errorMessage, 0);
                if (snackbar != null) {
                    snackbar.show();
                }
           }
        }

        @Override
        public void activatePush(@NonNull String id) {
            PushFragment owner = fragmentRef.get();
            if (owner != null) {
                // The id is URL-encoded before going into the quoted JavaScript string, so quotes
                // or backslashes in it cannot end the literal. The script goes through
                // AppUtils.runOnUiThread because these callbacks can come from the task threads.
                String script = "RTWidget.setPushActive(\"" + Uri.encode(id) + "\");";
                AppUtils.runOnUiThread(new WebViewScriptRunner(owner, script));
            }
        }

        @Override
        public void deactivatePush(@NonNull String id) {
            PushFragment owner = fragmentRef.get();
            if (owner != null) {
                // Same as activatePush, calling setPushInactive instead.
                String script = "RTWidget.setPushInactive(\"" + Uri.encode(id) + "\");";
                AppUtils.runOnUiThread(new WebViewScriptRunner(owner, script));
            }
        }

    }
}
