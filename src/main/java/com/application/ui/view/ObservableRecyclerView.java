/*
 * A RecyclerView with nothing added; the two-argument constructor lets layout XML inflate it.
 */
package com.application.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's list view.
 */
public class ObservableRecyclerView extends RecyclerView {
    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
