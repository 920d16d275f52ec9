package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the TwoWayGridView library's grid, which no registry here serves: the one-row
 * horizontal strip of TwoWayAbsListView, as the pager indicator uses it.
 */
public class TwoWayGridView extends TwoWayAbsListView {

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
