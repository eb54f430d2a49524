package app.core.data.request.connection.group;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.data.request.connection.ConnectionLoader;
import app.core.data.request.connection.ConnectionRequest;

import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;

/**
 * The loader of one group of a grouped search: it searches the group's request and keeps its
 * answer in the group loader's cache under the group's id.
 */
public class GroupConnectionLoader extends ConnectionLoader {

    @NonNull
    public final ConnectionGroupConfiguration configuration;
    @NonNull
    public final ConnectionGroupLoader.ResultCache cache;

    public GroupConnectionLoader(@NonNull Context context, @NonNull ConnectionRequest request,
                                 @NonNull ConnectionGroupConfiguration configuration,
                                 @NonNull ConnectionGroupLoader.ResultCache cache) {
        super(context, request);
        this.configuration = configuration;
        this.cache = cache;
    }

    @Override
    public void load(app.core.data.request.connection.SearchCallback.SearchMode mode, String scrollContext) {
        super.load(mode, scrollContext);
        if (!cancelled && result != null) {
            synchronized (cache) {
                cache.results.put(configuration.getId(), result);
            }
        }
    }
}
