/*
 * Static onboarding page that shows one layout resource with nothing to fill in: its EnabledState
 * keeps Next enabled, and completing it continues at once. The view is inflated on first use and
 * returned on later calls, so the pager reuses it.
 */
package app.calrotro.onboarding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

public class LayoutPage extends OnboardingPage {

    public final PageState state;
    public final @LayoutRes
    int layoutRes;
    public View view;

    public LayoutPage(Context context, @LayoutRes int layoutRes) {
        super(context);
        this.state = new EnabledState();
        this.layoutRes = layoutRes;
    }

    @Override
    public View createView(ViewGroup container) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutRes, container, false);
        }
        return view;
    }

    @Override
    public PageState getState() {
        return state;
    }

    @Override
    public void complete(@NonNull Runnable onFinished) {
        onFinished.run();
    }
}
