/*
 * When onboarding finishes, this listener records calroTroOnboarding as 1 in the app settings
 * store and then restores the activity's current navigation key, so its page is reopened.
 */
package app.main;

import app.calrotro.onboarding.OnboardingFragment.OnboardingListener;

public class KidsOnboardingCallback implements OnboardingListener {
    public final BaseNavigationActivity activity;

    public KidsOnboardingCallback(BaseNavigationActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onOnboardingFinished() {
        // mark as shown
        HomeInfoSettings.getInstance().appSettings.putString("calroTroOnboarding", "1");

        // reopen the current navigation key
        activity.restoreKey(activity.getCurrentKey());
    }
}
