/*
 * Draws the page dots centered in the view; both setters repaint at once.
 */
package com.lorrera.view.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots under the live view: one dot per page, the current one filled white.
 */
public class Ke224cPageIndicatorView extends View {
    private int fke224cpageCount;
    private int fke224ccurrentPage;
    private final Paint fke224cpaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Ke224cPageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int count) {
        fke224cpageCount = count;
        invalidate();
    }

    public void setCurrentPage(int page) {
        fke224ccurrentPage = page;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Zero or one page draws no dots.
        if (fke224cpageCount <= 1) {
            return;
        }
        // Example: height 40 gives radius 10 and a step of 40. In a 200-wide view, three dots are
        // centered at x 60, 100 and 140.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float x = (getWidth() - step * (fke224cpageCount - 1)) / 2f;
        for (int i = 0; i < fke224cpageCount; i++) {
            // A current page outside 0..count-1 leaves every dot gray.
            fke224cpaint.setColor(i == fke224ccurrentPage ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, fke224cpaint);
        }
    }
}
