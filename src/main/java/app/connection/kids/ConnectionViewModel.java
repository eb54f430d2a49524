/*
 * Holds the LiveData for one connection detail screen and splits each Resource from a data source
 * into connection, loading, refresh and error values. The values are posted, so updates may come
 * from any thread.
 */
package app.connection.kids;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.data.model.Connection;
import app.data.model.Resource;
import app.data.model.ResultStatus;
import app.ui.live.SingleLiveEvent;

import de.talnolor.data.TalnolorDataTypes;

public class ConnectionViewModel {

	public final SingleLiveEvent<CharSequence> errorMessage = new SingleLiveEvent<>();

	public final MutableLiveData<Connection> connection = new MutableLiveData<>();

	public final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);

	public final MutableLiveData<Boolean> canRefresh = new MutableLiveData<>(false);

	public void observeSource(LiveData webSource) {
		webSource.observeForever((Observer<Resource<Connection>>) result -> {
			if (result == null) {
				return;
			}
			postResult(result);
		});
	}

	public final void postResult(Resource<Connection> resource) {
		// Results without data, such as errors, leave the last connection in place.
		if (resource.data != null) {
			connection.postValue(resource.data);
		}
		loading.postValue(resource.status == ResultStatus.LOADING);
		// Refresh is allowed only when a connection is present and not cancelled.
		canRefresh.postValue(resource.data != null && resource.data.getProblemState() != TalnolorDataTypes.ProblemState.CANCEL);
		// Non-error results post null, which ErrorObserver ignores.
		errorMessage.post(resource.status == ResultStatus.ERROR ? resource.message : null);
	}
}
