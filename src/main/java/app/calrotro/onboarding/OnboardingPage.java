/*
 * Base for each onboarding page: createView supplies the pager's view, getState supplies the flag
 * that enables Next, and complete must run onFinished for the flow to advance.
 */
package app.calrotro.onboarding;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

abstract public class OnboardingPage {
    final public Context context;

    public OnboardingPage(Context context) {
        this.context = context;
    }

    abstract public View createView(ViewGroup container);

    abstract public PageState getState();

    abstract public void complete(@NonNull Runnable onFinished);
}
