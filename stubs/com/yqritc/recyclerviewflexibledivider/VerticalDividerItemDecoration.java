package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Stand-in for recyclerview-flexibledivider (not served): a line at the right of each item, inset
 * from the top by the margin.
 */
public class VerticalDividerItemDecoration extends FlexibleDividerDecoration {

    public VerticalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    public void drawDivider(Canvas canvas, View child) {
        // Only the top is inset; the library's marginResId insets top and bottom.
        canvas.drawLine(child.getRight(), child.getTop() + margin, child.getRight(), child.getBottom(), paint);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
