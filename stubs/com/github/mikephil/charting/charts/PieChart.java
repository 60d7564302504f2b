package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Stand-in for MPAndroidChart's PieChart (the library is not served): draws one slice per entry,
 * sized by its share of the total, in its data set's colour, with the value (as a percentage when
 * asked) on it.
 */
public class PieChart extends View {

    public PieData data;
    /**
     * drawHole, rotationEnabled and highlightPerTap are only stored: the pie is always full and
     * ignores touch, unlike MPAndroidChart's default centre hole, drag rotation and tap highlight.
     */
    public boolean usePercentValues, drawHole = true, rotationEnabled = true, highlightPerTap = true, drawEntryLabels = true;
    public int entryLabelColor = Color.WHITE;
    public float entryLabelTextSize = 12f;
    /**
     * Neither component is drawn here, whatever its flag, while MPAndroidChart draws both by
     * default.
     */
    public final ComponentBase description = new ComponentBase(), legend = new ComponentBase();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    public void setHighlightPerTapEnabled(boolean highlightPerTap) {
        this.highlightPerTap = highlightPerTap;
    }

    /**
     * Null clears any highlighted slice; this chart highlights none.
     */
    public void highlightValues(Object[] highlights) {
        invalidate();
    }

    public void setDrawEntryLabels(boolean drawEntryLabels) {
        this.drawEntryLabels = drawEntryLabels;
    }

    public void setEntryLabelColor(int color) {
        this.entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        this.entryLabelTextSize = size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.dataSet.entries.isEmpty()) return;
        float total = 0;
        for (PieEntry entry : data.dataSet.entries) total += entry.value;
        float size = Math.min(getWidth(), getHeight()) - 8, angle = -90;
        RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        for (int i = 0; i < data.dataSet.entries.size(); i++) {
            float value = data.dataSet.entries.get(i).value, sweep = 360 * value / total;
            paint.setStyle(Paint.Style.FILL);
            // Colours beyond the list fall back to gray; MPAndroidChart cycles the list instead.
            paint.setColor(i < data.dataSet.colors.size() ? data.dataSet.colors.get(i) : Color.GRAY);
            canvas.drawArc(oval, angle, sweep - data.dataSet.sliceSpace / 10, true, paint);
            {
                double middle = Math.toRadians(angle + sweep / 2);
                float share = usePercentValues ? 100 * value / total : value;
                String text = data.dataSet.valueFormatter != null ? data.dataSet.valueFormatter.getFormattedValue(share) : String.valueOf(share);
                paint.setColor(data.valueTextColor);
                paint.setTextSize(data.valueTextSize * getResources().getDisplayMetrics().density);
                paint.setTypeface(data.valueTypeface);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, oval.centerX() + (float) Math.cos(middle) * size / 3, oval.centerY() + (float) Math.sin(middle) * size / 3, paint);
            }
            angle += sweep;
        }
    }
}
