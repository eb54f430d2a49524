/*
 * Click listener that passes its owner's action to AppUtils.runAction on each click, reading
 * owner.action at click time rather than when it is built.
 */
package app.connection.display;

import app.hci.task.AppUtils;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    public final ActionOwner owner;

    public ActionClickListener(ActionOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        AppUtils.runAction(owner.action);
    }
}
