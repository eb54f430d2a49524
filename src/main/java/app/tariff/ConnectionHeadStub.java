/*
 * Inflates the connection detail header layout into the given ViewStub and fills the connection
 * view inside it with the connection and request stored at construction. Both fields are final and
 * are only read in bind.
 */
package app.tariff;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.data.model.Connection;
import app.core.data.request.connection.ConnectionRequest;

import de.talnolor.ui.view.ConnectionView;

public final class ConnectionHeadStub extends HeaderStub {
    public final Connection connection;
    public final ConnectionRequest connectionInfo;

    @Override
    public void bind(ViewStub stub) {
        stub.setLayoutResource(de.talnolor.android.R.layout.haf_view_connection_detail_head);
        View parent = stub.inflate();
        ConnectionView connectionView = (ConnectionView)parent
                .findViewById(de.talnolor.common.R.id.connection_detail_head);
        // If the inflated layout has no view with that id, the header is still inflated but gets
        // no colour, elevation or data.
        if(connectionView != null) {
            // The colour and the high elevation are both resolved through the view's own context,
            // before any data is set.
            connectionView.setBackgroundColor(ContextCompat.getColor(connectionView.getContext(), de.talnolor.style.R.color.haf_background_content));
            Context context = connectionView.getContext();
            float elevation = context.getResources().getDimension(de.talnolor.style.R.dimen.haf_material_elevation_high);
            ViewCompat.setElevation(connectionView, elevation);
            // The request is passed first and the connection second.
            connectionView.setConnection(this.connectionInfo, this.connection);
        }

    }

    public ConnectionHeadStub(Connection connection, ConnectionRequest connectionInfo) {
        this.connection = connection;
        this.connectionInfo = connectionInfo;
    }
}
