package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for recyclerview-flexibledivider (not served): a line of one colour beside each list
 * item, inset by a margin, unless the visibility provider hides it.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Decides per item whether its divider is hidden.
     */
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    public final Paint paint = new Paint();
    public final int margin;
    public final VisibilityProvider visibilityProvider;

    public FlexibleDividerDecoration(Builder<?> builder) {
        paint.setColor(builder.color);
        paint.setStrokeWidth(1);
        margin = builder.marginResId == 0 ? 0 : builder.context.getResources().getDimensionPixelSize(builder.marginResId);
        visibilityProvider = builder.visibilityProvider;
    }

    /**
     * Draws the divider of one item.
     */
    public abstract void drawDivider(Canvas canvas, View child);

    /**
     * Every item gets a line, the last included, and no getItemOffsets reserves room for it; the
     * library skips the last item by default and offsets items by the divider size.
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION
                    || (visibilityProvider != null && visibilityProvider.shouldHideDivider(position, parent))) continue;
            drawDivider(canvas, child);
        }
    }

    public abstract static class Builder<T extends Builder<T>> {
        public final Context context;
        public int color, marginResId;
        public VisibilityProvider visibilityProvider;

        public Builder(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        public T color(int color) {
            this.color = color;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T marginResId(int marginResId) {
            this.marginResId = marginResId;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T visibilityProvider(VisibilityProvider visibilityProvider) {
            this.visibilityProvider = visibilityProvider;
            return (T) this;
        }

        public abstract FlexibleDividerDecoration build();
    }
}
