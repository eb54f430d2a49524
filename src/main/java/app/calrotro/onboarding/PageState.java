/*
 * State that a page exposes; its enabled flag decides whether Next is enabled.
 */
package app.calrotro.onboarding;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

public interface PageState {
    @NonNull
    LiveData<Boolean> getEnabled();
}
