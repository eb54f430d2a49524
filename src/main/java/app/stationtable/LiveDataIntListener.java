/*
 * Passes every integer from a ValueListener callback into a LiveData; postValue lets the callback
 * come from any thread, and if several values arrive before the main thread runs, only the latest
 * is delivered.
 */
package app.stationtable;

import androidx.lifecycle.MutableLiveData;

import app.ui.helpers.ValueListener;

public class LiveDataIntListener implements ValueListener {
    public MutableLiveData<Integer> liveData;

    public LiveDataIntListener(MutableLiveData<Integer> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onValueChanged(int newValue) {
        liveData.postValue(newValue);
    }
}
