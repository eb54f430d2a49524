/*
 * Page state for pages with no input: its enabled flag is created holding true and typed as
 * read-only LiveData, so Next stays enabled.
 */
package app.calrotro.onboarding;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class EnabledState implements PageState {
    @NonNull
    public final LiveData<Boolean> enabled;

    public EnabledState() {
        enabled = new MutableLiveData<>(true);
    }


    @NonNull
    @Override
    public LiveData<Boolean> getEnabled() {
        return enabled;
    }
}
