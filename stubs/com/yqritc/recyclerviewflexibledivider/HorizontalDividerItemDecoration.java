package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Stand-in for recyclerview-flexibledivider (not served): a line under each item, inset from the
 * left by the margin.
 */
public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    public HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
    }

    @Override
    public void drawDivider(Canvas canvas, View child) {
        // Only the left end is inset; the library's marginResId insets both ends.
        canvas.drawLine(child.getLeft() + margin, child.getBottom(), child.getRight(), child.getBottom(), paint);
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
