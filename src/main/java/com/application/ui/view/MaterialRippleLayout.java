/*
 * A FrameLayout with nothing added; its two-argument constructor lets the class be inflated from
 * layout XML.
 */
package com.application.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A touch target around a toolbar action (the refresh icon).
 */
public class MaterialRippleLayout extends FrameLayout {
    public MaterialRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
