/*
 * A LinearLayout with no added behavior; the constructor only lets layouts inflate it from XML.
 */
package com.application.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A row of tags (the content's languages).
 */
public class FlowLayout extends LinearLayout {
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
