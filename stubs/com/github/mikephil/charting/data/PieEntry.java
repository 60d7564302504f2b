package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's PieEntry (the library is not served): one slice's value and its
 * data tag.
 */
public class PieEntry {
    public final float value;
    public final Object data;

    public PieEntry(float value, Object data) {
        this.value = value;
        this.data = data;
    }
}
