/*
 * Base for views that animate a single image forever. The constructor inflates a layout holding
 * the image, and setDrawable assigns the image and hides it. Once the view gets a nonzero size, a
 * delayed post calls startAnimation. Subclasses supply the Animation and its duration;
 * startAnimation builds it lazily on first use, applies infinite repeat and linear timing through
 * applyAnimationParams, and reuses that same object on every later start. setTicket must be called
 * before the first start, because subclasses read the ticket when building the animation.
 */
package de.rendavia.mticket.view.ticket;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.ticket.TicketAnimation;
import de.tickeos.mobile.android.R;

public abstract class AnimationView extends LinearLayout {
    public final Interpolator interpolator;
    public Animation animation;
    public ImageView nightRiderImage;
    public View inflatedView;
    public TicketAnimation ticket;
    public Drawable drawable;
    public abstract Animation createAnimation2();
    public abstract long getDuration();

    public AnimationView(Context context) {
        super(context);
        interpolator = new LinearInterpolator();
        // Inflating with this view as root attaches the layout to it and returns this view itself,
        // so inflatedView and getRootView refer to the same object.
        inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.night_rider_layout, this);
        nightRiderImage = (ImageView) inflatedView.findViewById(R.id.night_rider_img);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        if (width > 0 && height > 0) {
            // Starting is deferred by 200 ms after a nonzero size is reported. Every such size
            // change schedules another start, which restarts the same cached animation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogCat.v("AnimationView", "Handler startAnimationView postDelayed");
                    startAnimation();
                }
            }, 200);
        }
    }

    @Override
    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public TicketAnimation getTicket() {
        return ticket;
    }

    @Override
    public View getRootView() {
        return inflatedView;
    }

    public final void setTicket(TicketAnimation ticket) {
        this.ticket = ticket;
    }

    public final void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        nightRiderImage.setImageDrawable(drawable);
        // The image stays hidden until startAnimation makes it visible.
        nightRiderImage.setVisibility(INVISIBLE);
    }

    public final Drawable getDrawable2() {
        return drawable;
    }

    public final ImageView getImageView() {
        return nightRiderImage;
    }

    public void applyAnimationParams(Animation animationView) {
        if (animationView != null) {
            LogCat.v("AnimationView", "applyAnimationParams");
            animationView.setDuration(getDuration());
            animationView.setRepeatCount(Animation.INFINITE);
            animationView.setInterpolator(interpolator);
        }
    }

    public final void startAnimation() {
        LogCat.v("AnimationView", "startAnimationView");
        nightRiderImage.setVisibility(View.VISIBLE);
        // Clearing first means a repeated start replaces any running animation instead of stacking
        // on it.
        nightRiderImage.clearAnimation();
        LogCat.v("AnimationView", "getViewAnimation()");
        if (animation == null) {
            animation = createAnimation2();
            applyAnimationParams(animation);
        }

        nightRiderImage.startAnimation(animation);
    }
}
