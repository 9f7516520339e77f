/*
 * Replaces SwipeRefreshLayout's up-scroll test with a query to a child chosen by the caller.
 */
package com.lorrera.view.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh that asks the given child (a ListView) whether it can still scroll up, so the
 * refresh starts only at the top of the list.
 */
public class Ke224cSimpleSwipeRefreshLayout extends SwipeRefreshLayout {
    private View scrollableChild;

    public Ke224cSimpleSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollableChild(View child) {
        scrollableChild = child;
    }

    @Override
    public boolean canChildScrollUp() {
        if (scrollableChild != null) {
            // canScrollVertically(-1) is true while the child can still scroll toward its top,
            // which holds off the refresh gesture.
            return scrollableChild.canScrollVertically(-1);
        }
        // With no child set, the layout's own default test is used.
        return super.canChildScrollUp();
    }
}
