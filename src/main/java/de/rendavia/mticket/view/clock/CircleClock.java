/*
 * Draws a circle filled with the given colour behind the regular clock face, centred on the view.
 * The centre comes from onSizeChanged, and the radius is half the view height.
 */
package de.rendavia.mticket.view.clock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import de.rendavia.mticket.common.TimeUtils;

import java.util.Calendar;

/**
 * Analog clock drawn on top of a filled circle.
 */
public final class CircleClock extends BaseClock {

    public int centerX;
    public int centerY;
    public Paint paint;

    public Calendar calendar2 = null;

    public CircleClock(Context context, int color) {
        super(context);
        paint =  new Paint();
        paint.setColor(color);
        if (calendar2 == null) {
            calendar2 = TimeUtils.getCurrentCalendar();
            setCalendar(calendar2);
        }

    }


    @Override
    public final void onDraw(Canvas canvas){
        // Drawn before super.onDraw so that the dial and hands land on top. Because the radius is
        // centerY, a view taller than it is wide gets a circle cut off at the sides.
        canvas.drawCircle(centerX, centerY, centerY, paint);
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        centerY = h / 2;
    }


}
