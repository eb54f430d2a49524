package app.news.rss;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import app.core.data.request.HintLifecycle;

/**
 * Data that a source loads, with a loading flag. refreshEnabled is true while nothing is loading and
 * the data holds nothing to show (the screens' empty view).
 *
 * @param <T> the loaded data
 */
public class LoadableModel<T> {

    /**
     * Loads the data, starting from the current value, and reports to the callback.
     */
    public interface Source<T> {
        void load(@Nullable T current, @NonNull HintLifecycle callback);
    }

    @NonNull
    public final Source<T> dataSource;
    public final MutableLiveData<T> data = new MutableLiveData<T>() {
        @Override
        public void setValue(T value) {
            super.setValue(value);
            refreshEnabled.setValue(!Boolean.TRUE.equals(loading.getValue()) && isEmpty(value));
        }
    };
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> refreshEnabled = new MutableLiveData<>(true);

    public LoadableModel(@NonNull Source<T> dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * May be called from any thread.
     */
    public void setLoading(boolean isLoading) {
        loading.postValue(isLoading);
        refreshEnabled.postValue(!isLoading && isEmpty(data.getValue()));
    }

    /**
     * Whether the value holds nothing to show.
     */
    public boolean isEmpty(@Nullable T value) {
        return value == null;
    }
}
