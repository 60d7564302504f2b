/*
 * Adds no behavior to ViewPager; the two-argument constructor lets layouts inflate it from XML.
 */
package com.application.ui.pagerui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The home banner pager.
 */
public class MobcastViewPager extends ViewPager {
    public MobcastViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
