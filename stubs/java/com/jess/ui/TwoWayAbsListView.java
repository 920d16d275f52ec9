/*
 * Every adapter view is laid out in one horizontal LinearLayout inside a HorizontalScrollView, and
 * the strip is refilled whenever the adapter reports a change, keeping each child in place when
 * getView hands it back. After each layout or scroll, the children overlapping the visible width
 * are counted and reported to the scroll listener. smoothScrollToPosition is posted so that it
 * scrolls to a laid-out child's left edge.
 */
package com.jess.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Stand-in for the TwoWayGridView library's list base, which no registry here serves: a working
 * horizontal strip of its adapter's views that redraws when the adapter changes, reports scrolling
 * to its OnScrollListener and scrolls smoothly to a position.
 */
public class TwoWayAbsListView extends HorizontalScrollView {

    public interface OnScrollListener {
        void onScrollStateChanged(TwoWayAbsListView view, int scrollState);

        void onScroll(TwoWayAbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private final LinearLayout mStrip;
    private ListAdapter mAdapter;
    private OnScrollListener mOnScrollListener;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillStrip();
        }
    };

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrip = new LinearLayout(context);
        addView(mStrip);
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        fillStrip();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void smoothScrollToPosition(final int position) {
        // Posted, so the strip has been laid out and the item's offset is known.
        post(new Runnable() {
            @Override
            public void run() {
                if (position < mStrip.getChildCount()) {
                    smoothScrollTo(mStrip.getChildAt(position).getLeft(), 0);
                }
            }
        });
    }

    private void fillStrip() {
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < mStrip.getChildCount() ? mStrip.getChildAt(i) : null;
            View view = mAdapter.getView(i, old, mStrip);
            if (view != old) {
                if (old != null) {
                    mStrip.removeViewAt(i);
                }
                mStrip.addView(view, i);
            }
        }
        if (mStrip.getChildCount() > count) {
            mStrip.removeViews(count, mStrip.getChildCount() - count);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        reportScroll();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        reportScroll();
    }

    private void reportScroll() {
        if (mOnScrollListener == null || mAdapter == null) {
            return;
        }
        int left = getScrollX();
        int right = left + getWidth();
        int first = -1;
        int visible = 0;
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            View child = mStrip.getChildAt(i);
            if (child.getRight() > left && child.getLeft() < right) {
                if (first < 0) {
                    first = i;
                }
                visible++;
            }
        }
        mOnScrollListener.onScroll(this, Math.max(first, 0), visible, mAdapter.getCount());
    }
}
