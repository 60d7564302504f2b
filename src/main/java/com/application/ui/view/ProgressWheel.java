/*
 * A ProgressBar made indeterminate at construction, so it animates without any progress value
 * being set.
 */
package com.application.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's spinning wheel while something loads.
 */
public class ProgressWheel extends ProgressBar {
    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
