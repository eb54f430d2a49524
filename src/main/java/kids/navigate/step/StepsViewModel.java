/*
 * Holds the connection shown during navigation and derives the header text from it.
 */
package kids.navigate.step;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import app.data.model.Connection;
import app.ui.live.StringResource;

import de.talnolor.common.R;

public class StepsViewModel extends ViewModel {

    public final MutableLiveData<Connection> connection = new MutableLiveData<>();

    public final LiveData<StringResource> headerText = Transformations.map(connection, new Function<Connection, StringResource>() {
            @Override
            public StringResource apply(Connection connection) {
                // Runs on each connection change, but it reads the current value rather than its
                // argument and uses the arrival stop's name with the header prefix; the connection
                // must be non-null when this runs.
                return new StringResource(R.string.haf_kids_navigate_header_prefix, StepsViewModel.this.connection.getValue().getArrivalStop().getLocation().getName());
            }
        }
    );

}
