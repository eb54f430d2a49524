package app.connection.request;

import androidx.lifecycle.MutableLiveData;

/**
 * The names of the start and the target of the connection shown, as the screens display them.
 */
public class LocationState {

    public final MutableLiveData<CharSequence> start = new MutableLiveData<>();

    public final MutableLiveData<CharSequence> target = new MutableLiveData<>();
}
