/*
 * Draws one circle per adapter page, dark for the current page, and keeps current in step by
 * listening to the pager. Pager events are forwarded to a second listener, so callers can still
 * observe page changes.
 */
package com.application.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A dot per page of a ViewPager, the current one filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener listener;
    public int current;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        current = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until setViewPager is called with a pager that has an adapter. Zero
        // pages draw nothing.
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        float radius = getHeight() / 4f, step = radius * 3;
        // Dots are centred. A width of 200, a height of 20 and three pages give radius 5, step 15
        // and start 85, so the centres fall at 85, 100 and 115.
        float start = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(start + i * step, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Only a selection changes the dark dot; scrolling just forwards the event.
        current = position;
        invalidate();
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
