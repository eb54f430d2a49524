/*
 * Copies each value of the selected page's enabled flag into the view model's nextEnabled, acting
 * as the mediator's source observer.
 */
package app.calrotro.onboarding;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

public class PageSelectedObserver implements Observer {
    public final OnboardingViewModel viewModel;

    public PageSelectedObserver(OnboardingViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onChanged(@Nullable Object object) {
        viewModel.nextEnabled.setValue((Boolean) object);
    }
}
