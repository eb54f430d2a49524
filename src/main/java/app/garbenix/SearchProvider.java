package app.garbenix;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import c.a.r.stationtable.StationTableRequest;

/**
 * The two places a station board search reads from: the board request that is searched online,
 * and the offline data searched locally.
 */
public class SearchProvider {

    @NonNull
    public final LiveData<StationTableRequest> onlineSource;
    @NonNull
    public final LocalSearchSource localSource;

    public SearchProvider(@NonNull LiveData<StationTableRequest> onlineSource, @NonNull LocalSearchSource localSource) {
        this.onlineSource = onlineSource;
        this.localSource = localSource;
    }
}
