/*
 * Forwards a Resource of connection results to separate LiveData fields that the overview screen
 * binds to. observeData watches a source without a lifecycle owner, and onCleared removes that
 * observer. publishState works out loading, message, empty state, button flags and a one-shot
 * error event from a single status.
 */
package app.kids.overview;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import app.data.model.ConnectionList;
import app.data.model.Resource;
import app.data.model.ResultStatus;
import app.ui.live.SingleLiveEvent;

public class OverviewViewModel extends ViewModel {

    public final SingleLiveEvent<CharSequence> errorEvent = new SingleLiveEvent<>();
    public final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    public final MutableLiveData<CharSequence> message = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showEmpty = new MutableLiveData<>();
    public final MutableLiveData<ConnectionList> result = new MutableLiveData<>();
    public final MutableLiveData<Boolean> enableEarlier = new MutableLiveData<>();
    public final MutableLiveData<Boolean> enableLater = new MutableLiveData<>();
    public final MutableLiveData<Boolean> notLoading = new MutableLiveData<>();
    public final MutableLiveData<Boolean> enabled = new MutableLiveData<>(true);

    /**
     * Kept so that onCleared can remove the observer that observeData registered with
     * observeForever.
     */
    private LiveData observedData;
    private Observer<Resource> dataObserver;

    /**
     * Null resources are skipped, so the widgets keep their last state until real data arrives.
     */
    public void observeData(LiveData data) {
        observedData = data;
        dataObserver = resource -> {
            if (resource != null) publishState(resource);
        };
        data.observeForever(dataObserver);
    }

    @Override
    protected void onCleared() {
        if (observedData != null) observedData.removeObserver(dataObserver);
        super.onCleared();
    }

    /**
     * Uses postValue for the widget fields. For example, LOADING with null data gives isLoading
     * true and earlier, later and notLoading false. ERROR with a message and no data gives
     * showEmpty true, so the message shows as the error text.
     */
    public final void publishState(Resource<ConnectionList> state) {
        // forward the resource state to the live data of the widgets
        result.postValue(state.data);
        isLoading.postValue(state.status == ResultStatus.LOADING);
        message.postValue(state.message);
        showEmpty.postValue(state.message != null && state.data == null);
        enableEarlier.postValue(state.status != ResultStatus.LOADING && state.data != null);
        enableLater.postValue(state.status != ResultStatus.LOADING && state.data != null);
        notLoading.postValue(state.status != ResultStatus.LOADING);
        // An error that arrives while older data is still available leaves the list in place and
        // fires a one-shot message instead; the fragment shows it as a toast.
        if (state.status == ResultStatus.ERROR && state.data != null) {
            errorEvent.pending.set(true);
            errorEvent.liveData.setValue(state.message);
        }
    }
}
