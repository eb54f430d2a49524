package app.ui.option;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

/**
 * Observes a loading flag and tells its callback; a null value counts as not loading.
 */
public class LoadingObserver implements Observer<Boolean> {
    public interface Callback {
        void onLoadingChanged(boolean loading);
    }

    @NonNull
    public final Callback callback;

    public LoadingObserver(@NonNull Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onChanged(@Nullable Boolean loading) {
        callback.onLoadingChanged(loading != null && loading);
    }
}
