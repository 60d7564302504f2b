package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Stand-in for MPAndroidChart's PieData (the library is not served): a data set and the style of
 * its value texts.
 */
public class PieData {
    public final PieDataSet dataSet;
    public float valueTextSize = 12f;
    public int valueTextColor = Color.BLACK;
    public Typeface valueTypeface = Typeface.DEFAULT;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public void setValueTypeface(Typeface typeface) {
        this.valueTypeface = typeface;
    }
}
