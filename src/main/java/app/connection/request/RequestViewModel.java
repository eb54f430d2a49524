package app.connection.request;

import androidx.lifecycle.MutableLiveData;

/**
 * The texts of a connection request as the overview shows them: the names of start and target
 * and the requested date and time.
 */
public class RequestViewModel {

    public final MutableLiveData<CharSequence> startName = new MutableLiveData<>();

    public final MutableLiveData<CharSequence> targetName = new MutableLiveData<>();

    public final MutableLiveData<CharSequence> dateTime = new MutableLiveData<>();
}
