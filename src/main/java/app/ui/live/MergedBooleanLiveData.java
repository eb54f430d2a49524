/*
 * Combines several Boolean live data sources into one value that is true only while the latest
 * value of every source is true.
 */
package app.ui.live;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

public class MergedBooleanLiveData extends MediatorLiveData<Boolean> {

    public boolean[] sourceReady;

    @SafeVarargs
    public MergedBooleanLiveData(LiveData<Boolean> ... sources) {
        // There is one flag per source, and each starts false, so the result stays false until
        // every source has reported true.
        sourceReady = new boolean[sources.length];
        for (int i = 0; i < sources.length; i++) {
            addSource(sources[i], new SourceObserver(i));
        }
    }

    public class SourceObserver implements Observer<Boolean> {

        public int index;

        public SourceObserver(int index) {
            this.index = index;
        }

        @Override
        public void onChanged(@Nullable Boolean value) {
            // Null counts as false. With two sources, A emitting true sets false because B has not
            // reported yet; B then emitting true sets true.
            sourceReady[index] = value != null ? value : false;
            // true only if all sources are true
            for (boolean b : sourceReady) {
                if (!b) {
                    setValue(false);
                    return;
                }
            }
            setValue(true);
        }

    }
}
