/*
 * Base loader for tariff filters: loadFilters reads and parses the filter configuration with Gson
 * in the background, then publishes it through LiveData that the UI observes. Subclasses supply
 * the current tariff list, and that list decides whether filters are offered at all. A failure
 * goes to errorLiveData, and loadingLiveData receives false on both the error and the success
 * path. Because every update uses postValue, observers receive the values on the main thread after
 * the task posts them.
 */
package app.tariff;

import android.content.Context;
import android.content.res.Resources;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.tariff.filters.TariffFilterState;
import app.tariff.filters.TariffFilterException;
import app.data.model.LabeledValue;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import de.talnolor.tariff.filters.config.TariffFilterConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import app.util.HafasUtils;
import kotlin.Unit;

public abstract class TariffFilterLoader {
    public final MutableLiveData<String> errorLiveData;
    public final MutableLiveData<Boolean> loadingLiveData;
    public final MutableLiveData<TariffFilterInfo> filterLiveData;
    public final Context context;

    public TariffFilterLoader(Context context) {
        this.context = context;
        this.errorLiveData = new MutableLiveData<>();
        this.loadingLiveData = new MutableLiveData<>();
        this.filterLiveData = new MutableLiveData<>();
    }


    public abstract LiveData<TariffBuilder.TariffResult> getTariffList();
    public abstract LiveData<List<LabeledValue>> getFilterRows();


    public void loadFilters() {
        // The work runs off the main thread, which is why every result below is posted rather than
        // set.
        HafasUtils.runInBackground(() -> {
            TariffFilterConfig config;
            // try-with-resources closes the reader, and with it the stream, on success and on a
            // parse failure alike.
            try (final Reader reader = new InputStreamReader(TariffFilterConfig.openFilterStream(context))) {
                config = new Gson().fromJson(reader, TariffFilterConfig.class);
            } catch (Resources.NotFoundException | IOException | JsonSyntaxException e) {
                // A missing or unparsable configuration ends the task with an error.
                // loadingLiveData is reset, and no filter info is posted.
                errorLiveData.postValue("cannot load filter configuration");
                loadingLiveData.postValue(false);
                return;
            }

            boolean hasFilters = false;
            // Reads the subclass's list value synchronously; if none has been set yet, tl is null
            // and hasFilters stays false.
            TariffBuilder.TariffResult tl = getTariffList().getValue();
            // if the first tariff of the current list carries filter values, filters are offered as soon as the config has a non-empty filter row
            if (tl != null && tl.groups != null && !tl.groups.isEmpty() && !tl.groups.get(0).products.isEmpty() && !tl.groups.get(0).products.get(0).attributes.isEmpty()) {
                // For example, filters [[], [a]] gives true, while [[], []] or an empty filter
                // list gives false.
                hasFilters = config.filters.stream().anyMatch(tariffFilters -> !tariffFilters.isEmpty());
            }

            loadingLiveData.postValue(false);
            // A new TariffFilterState is built from the config on every load.
            filterLiveData.postValue(new TariffFilterInfo(config, new TariffFilterState(config), hasFilters));
        });

    }

}
