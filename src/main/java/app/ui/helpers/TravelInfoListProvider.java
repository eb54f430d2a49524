/*
 * A zero-argument function that finds the message list of a ConnectionTravelInfoView on each
 * invoke. The id depends on the view's illustrateConnection flag: the illustrated list when it is
 * set, the plain lower list otherwise.
 */
package app.ui.helpers;

import de.talnolor.common.R;
import de.talnolor.ui.view.ConnectionTravelInfoView;
import de.talnolor.ui.view.CustomListView;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class TravelInfoListProvider extends Lambda<CustomListView> implements Function0<CustomListView> {
    public final ConnectionTravelInfoView view;

    public TravelInfoListProvider(ConnectionTravelInfoView view) {
        super(0);
        this.view = view;
    }

    @Override
    public CustomListView invoke() {
        return (CustomListView)this.view.findViewById(this.view.illustrateConnection ? R.id.rt_connection_lower_message_list_illustrated : R.id.rt_connection_lower_message_list);
    }
}
