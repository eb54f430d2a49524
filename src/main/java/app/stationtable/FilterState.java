/*
 * Holds one filter's selected value and a count as observable LiveData, plus the array resource
 * for its labels; the count starts at 0.
 */
package app.stationtable;

import androidx.annotation.ArrayRes;
import androidx.lifecycle.MutableLiveData;

public class FilterState {

    public final MutableLiveData<Integer> valueLive;
    public final MutableLiveData<Integer> countLive;
    public final @ArrayRes int labelArrayRes;

    public FilterState(int val, @ArrayRes int res) {
        valueLive = new MutableLiveData<>(val);
        countLive = new MutableLiveData<>(0);
        labelArrayRes = res;
    }
}
