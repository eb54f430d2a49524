package unnamed;

import android.view.View;

import app.planner.request.ConnectionRequestScreen;

/**
 * Click listener of one control of the connection request header, by its action code: 0 start
 * input, 1 destination input, 2 current position, 3 switch direction, 4 now, 5 reset options.
 */
public final class ActionListener implements View.OnClickListener {

    public final int action;
    public final ConnectionRequestScreen actions;

    public ActionListener(int action, ConnectionRequestScreen actions) {
        this.action = action;
        this.actions = actions;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                actions.chooseStart();
                break;
            case 1:
                actions.chooseTarget();
                break;
            case 2:
                actions.useCurrentPosition();
                break;
            case 3:
                actions.switchDirection();
                break;
            case 4:
                actions.setNow();
                break;
            case 5:
                actions.resetOptions();
                break;
            default:
                break;
        }
    }
}
