/*
 * Slides a ticket image across its parent, horizontally or vertically, from just outside one edge
 * to the other edge. createAnimation2 first rescales the image to fill the cross axis, then builds
 * a TranslateAnimation from an offset relative to the parent. applyAnimationParams sets the repeat
 * mode and registers this view as listener. In "repeat_mirrored" mode, onAnimationRepeat swaps
 * between the image and a flipped copy, and getDuration derives the length from the ticket speed.
 */
package de.rendavia.mticket.view.ticket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import de.rendavia.mticket.common.ColorParser;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.model.ticket.LinearAnimation;

public final class LinearAnimationView extends AnimationView implements Animation.AnimationListener {
    /**
     * Built lazily on the first repeat in mirrored mode and reused for every later swap.
     */
    public Drawable originalDrawable;

    public Drawable mirroredDrawable;
    public boolean showOriginal = true;

    public LinearAnimationView(Context context) {
        super(context);
    }

    public final void setTicket(LinearAnimation ticket, Drawable drawable) {
        super.setTicket(ticket);
        setDrawable(drawable);
    }

    /**
     * Returns the size of the animation container view depending on the animation direction.
     *
     * @return size of container
     */
    private int getSizeAlongDirection(View container) {
        // Only the exact string "horizontal" selects width; every other direction value measures
        // height.
        return ((LinearAnimation) super.getTicket()).getDirection().equals("horizontal") ? container.getWidth() : container.getHeight();
    }

    /**
     * This method must be overwritten to create the specific animation object that customizes the
     * current animation.
     *
     * @return An animation object
     */
    @Override
    public final Animation createAnimation2() {
        LogCat.v("LinearAnimationView", "createAnimation()");
        LogCat.v("LinearAnimationView", "scaleDrawable()");

        Drawable drawable = getImageView().getDrawable();
        if (drawable != null) {
            // Calculate the aspect ratio
            float aspectRatio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
            int width, height;

            if (((LinearAnimation) super.getTicket()).getDirection().equals("horizontal")) {
                // Use the frame height of the device as height
                height = getHeight();
                width = (int) (height * aspectRatio);
            } else {
                // Use the frame width of the device as width
                width = getWidth();
                height = (int) (width / aspectRatio);
            }

            // Before layout the view reports 0, so the image is left unscaled. Scaling requires
            // the drawable to be a BitmapDrawable.
            if (width > 0 && height > 0) {
                LogCat.v("LinearAnimationView", "scaleDrawable() new Size: " + width + " x " + height + " Pixel (WxH)");
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                setDrawable(new BitmapDrawable(getResources(), scaledBitmap));
            }
        }

        float containerSize = getSizeAlongDirection(getRootView());

        // offset is the negative image size relative to the container size
        int imageSize;
        if (getImageView().getDrawable() != null) {
            if (((LinearAnimation) super.getTicket()).getDirection().equals("horizontal")) {
                imageSize = getImageView().getDrawable().getIntrinsicWidth();
            } else {
                imageSize = getImageView().getDrawable().getIntrinsicHeight();
            }
        } else {
            imageSize = 0;
        }
        // The image size is measured against the root view. A 200-pixel image in an 800-pixel root
        // gives -0.25, so the image starts a quarter of the parent's size before the leading edge.
        // It ends at 1.0, just past the far edge, when the parent matches the root.
        float offset = -(imageSize / containerSize);

        Animation anim;
        if (((LinearAnimation) super.getTicket()).getDirection().equals("horizontal")) {
            // range of anim calculated by representation box width
            if (((LinearAnimation) super.getTicket()).isSwitched()) {
                anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, offset, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
            } else {
                anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, offset, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
            }
        } else {
            // range of anim calculated by representation box height
            if (((LinearAnimation) super.getTicket()).isSwitched()) {
                anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, offset);
            } else {
                anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, offset, Animation.RELATIVE_TO_PARENT, 1f);
            }
        }

        return anim;
    }

    /**
     * overwrite for custom animation parameter
     */
    @Override
    public final void applyAnimationParams(Animation anim) {
        super.applyAnimationParams(anim);
        LogCat.v("LinearAnimationView", "applyAnimationParams");
        // Any mode other than "repeat", including "repeat_mirrored", uses REVERSE, so the image
        // travels back and forth.
        if (((LinearAnimation) super.getTicket()).getMode().equals("repeat")) {
            anim.setRepeatMode(Animation.RESTART);
        } else {
            anim.setRepeatMode(Animation.REVERSE);
        }
        // Registering this view is what lets onAnimationRepeat swap in the mirrored image.
        anim.setAnimationListener(this);
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        LogCat.v("LinearAnimationView", " onAnimationEnd");
    }

    @Override
    public final void onAnimationStart(Animation anim) {
        LogCat.v("LinearAnimationView", " onAnimationStart");
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
        if (((LinearAnimation) super.getTicket()).getMode().equals("repeat_mirrored")) {
            LogCat.v("LinearAnimationView", " onAnimationRepeat mirroring now");
            //If mirrored bitmap is not yet created
            if ((originalDrawable == null) && (mirroredDrawable == null)) {
                // save original image
                originalDrawable = getDrawable2();
                Drawable drawable = getDrawable2();
                Bitmap drawableBitmap;
                if (drawable instanceof BitmapDrawable) {
                    drawableBitmap = ((BitmapDrawable) drawable).getBitmap();
                } else {
                    // Render the drawable into a new bitmap
                    drawableBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(drawableBitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }

                // Create mirror matrix
                Matrix matrix = new Matrix();
                if (((LinearAnimation) super.getTicket()).getDirection().equals("horizontal")) {
                    // Horizontal travel flips left-right; vertical travel flips top-bottom.
                    matrix.preScale(-1f, 1f);
                } else {
                    matrix.preScale(1f, -1f);
                }

                // mirror image
                Bitmap mirroredBitmap = Bitmap.createBitmap(drawableBitmap, 0, 0, drawableBitmap.getWidth(), drawableBitmap.getHeight(), matrix, false);

                mirroredDrawable = new BitmapDrawable(getResources(), mirroredBitmap);
            }

            // The assignment inverts the flag before testing it. The first repeat sets it to false
            // and shows the mirrored copy, the second shows the original again, and so on.
            if (showOriginal = !showOriginal) {
                setDrawable(originalDrawable);
            } else {
                setDrawable(mirroredDrawable);
            }
        }
    }

    @Override
    public final long getDuration() {
        float distance = getSizeAlongDirection(getRootView());
        float speedDp = (float) ColorParser.dpToPx(((LinearAnimation) super.getTicket()).getSpeed(), getContext());
        LogCat.v("LinearAnimationView", "getAnimationDuration() distance: " + distance + " Pixel   => dip: ");
        // Duration in ms is the container size divided by the speed in pixels per second, times
        // 1000. A root 1080 wide with speed 100 dp at density 3 gives 1080/300 = 3.6 s, which is
        // 3600 ms. The image's own length, which the translation also covers, is not counted.
        float dif = distance / speedDp;
        LogCat.v("LinearAnimationView", "getAnimationDuration() dif: " + dif);
        int duration = (int) ((dif) * 1000);
        LogCat.v("LinearAnimationView", "getAnimationDuration() calculated Duration: " + duration);
        return duration;

    }
}
