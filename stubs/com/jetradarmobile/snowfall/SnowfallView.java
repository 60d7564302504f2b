package com.jetradarmobile.snowfall;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Stand-in for the android-snowfall library's SnowfallView (not served): white flakes falling
 * down the view while it is falling, each frame moving them one step.
 */
public class SnowfallView extends View {

    public static final int FLAKES = 60;
    public final float[] x = new float[FLAKES], y = new float[FLAKES], speed = new float[FLAKES];
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Random random = new Random();
    public boolean falling;

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void restartFalling() {
        for (int i = 0; i < FLAKES; i++) {
            x[i] = random.nextFloat();
            y[i] = -random.nextFloat();
            speed[i] = 0.002f + random.nextFloat() * 0.006f;
        }
        falling = true;
        invalidate();
    }

    public void stopFalling() {
        // Flakes vanish at once here; the library lets those on screen finish falling.
        falling = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!falling) return;
        for (int i = 0; i < FLAKES; i++) {
            y[i] = y[i] > 1 ? 0 : y[i] + speed[i];
            canvas.drawCircle(x[i] * getWidth(), y[i] * getHeight(), 4 + speed[i] * 500, paint);
        }
        postInvalidateOnAnimation();
    }
}
