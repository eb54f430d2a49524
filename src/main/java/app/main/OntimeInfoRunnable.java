/*
 * Opens the configured INFO_URL, resolved through ServiceUrl, in a PushFragment and replaces the
 * activity's page with it under the key ontime, passing the value 12.
 */
package app.main;

import de.talnolor.common.R;

import app.hci.ServiceUrl;
import app.realtime.PushFragment;

public class OntimeInfoRunnable implements Runnable {
    public final BaseNavigationActivity activity;
    public final String title;

    public OntimeInfoRunnable(BaseNavigationActivity activity, String title) {
        super();

        this.activity = activity;
        this.title = title;
    }

    @Override
    public void run() {
        String url = ServiceUrl.resolveUrl(activity, AppConfig.sharedInstance.settings.getString("INFO_URL", ""));

        // The fragment is built with the on-time label string, but its title field is then
        // overwritten with the given title.
        PushFragment fragment = new PushFragment(null, url, activity.getString(R.string.haf_livemap_ontime));
        fragment.title = this.title;
        activity.replacePage(fragment, null, "ontime", 12);
    }
}
