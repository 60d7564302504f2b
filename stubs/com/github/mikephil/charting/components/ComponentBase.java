package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's chart components (the library is not served): a part of the chart
 * that is drawn or not.
 */
public class ComponentBase {
    public boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
