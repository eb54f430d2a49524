package app.connection.details;

import androidx.lifecycle.MutableLiveData;

/**
 * A screen that shows whether its connection search, and its subscription, are loading.
 */
public interface SearchStateProvider {

    MutableLiveData<Boolean> getSearchLoading();

    MutableLiveData<Boolean> getSubscriptionLoading();
}
