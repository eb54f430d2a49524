/*
 * Click handler for the external-content button in a location flyout: it looks up the tariff
 * action for the content, tags it with the flyout's location and hands it to AppUtils together
 * with the flyout's page host and screen host.
 */
package app.flyout.walk;

import android.view.View;

import app.data.model.ExternalContent;
import app.data.model.TariffAction;
import app.hci.task.AppUtils;

public class ExternalContentClickListener implements View.OnClickListener {
    public final LocationFlyout owner;
    public final ExternalContent content;

    public ExternalContentClickListener(LocationFlyout owner, ExternalContent content) {
        this.owner = owner;
        this.content = content;
    }

    @Override
    public void onClick(View view) {
        TariffAction action = AppUtils.findTariffAction(this.owner.context, this.owner.host.getPageHost(), content, null);
        // Set after the lookup, so the handler always receives the flyout's location.
        action.location = this.owner.location;
        AppUtils.handleTariffAction(this.owner.context, action, this.owner.host.getPageHost(), this.owner.host, null);
    }
}
