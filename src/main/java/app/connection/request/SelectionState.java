package app.connection.request;

import androidx.lifecycle.MutableLiveData;

import app.data.model.Connection;

/**
 * The connection chosen for the next screen of a connection search.
 */
public class SelectionState {

    public final MutableLiveData<Connection> selection = new MutableLiveData<>();
}
