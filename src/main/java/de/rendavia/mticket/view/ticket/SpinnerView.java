/*
 * Spins its image in a continuous rotation about the center of its parent, with direction and
 * speed taken from a CircularAnimation ticket bound through bindTicket.
 */
package de.rendavia.mticket.view.ticket;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import de.rendavia.mticket.model.ticket.CircularAnimation;

public final class SpinnerView extends AnimationView {

    public SpinnerView(Context context) {
        super(context);
    }

    /**
     * Assign ticket and drawable data.
     *
     * @param ticket   the ticket, containing information about the expected animation.
     * @param drawable the drawable to animate.
     */
    public void bindTicket(CircularAnimation ticket, Drawable drawable) {
        super.setTicket(ticket);
        setDrawable(drawable);
    }

    @Override
    public Animation createAnimation2() {
        CircularAnimation ticket = (CircularAnimation) super.getTicket();
        // A switched ticket rotates from 360 to 0 degrees, which is the opposite direction.
        if (ticket.isSwitched()) {
            return new RotateAnimation(360.0f, 0.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        }
        return new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
    }

    @Override
    public long getDuration() {
        final CircularAnimation ticket = (CircularAnimation) super.getTicket();
        final int speed = ticket.getSpeed();
        // Integer division yields whole seconds per turn before scaling. For example, speed 7
        // gives 360 / 7 = 51, so 51000 ms. The speed must be nonzero.
        return 360 / speed * 1000;
    }
}
