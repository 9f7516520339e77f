// Stand-in for happybubble's BubbleDialog: a dialog showing its content in a BubbleLayout above the clicked view.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {

    /** Where the dialog sits relative to the clicked view (the app uses only TOP). */
    public enum Position { TOP }

    private BubbleLayout bubbleLayout;
    private View contentView;
    private View clickedView;
    private boolean calBar;
    private boolean transparent;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    /** Whether the status bar height is taken off the clicked view's screen position. */
    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T calBar(boolean cal) {
        calBar = cal;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setTransParentBackground() {
        transparent = true;
        return (T) this;
    }

    /** TOP is the only position, so the dialog always sits above the clicked view. */
    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setPosition(Position... positions) {
        // The arguments are ignored: the library's Position also has LEFT, RIGHT and BOTTOM and
        // picks among the given ones, while this stub always puts the dialog above the clicked
        // view.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T addContentView(View view) {
        contentView = view;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setBubbleLayout(BubbleLayout layout) {
        bubbleLayout = layout;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setClickedView(View view) {
        clickedView = view;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (bubbleLayout == null) {
            bubbleLayout = new BubbleLayout(getContext());
        }
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            bubbleLayout.addView(contentView);
        }
        setContentView(bubbleLayout);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (transparent) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        place(window);
    }

    /** Puts the window above the clicked view, the bubble's pointer facing down at the view's middle. */
    private void place(Window window) {
        Resources res = getContext().getResources();
        int[] loc = new int[2];
        int width = 0;
        if (clickedView != null) {
            clickedView.getLocationOnScreen(loc);
            width = clickedView.getWidth();
        }
        if (calBar) {
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            loc[1] -= id == 0 ? 0 : res.getDimensionPixelSize(id);
        }
        bubbleLayout.setLookPosition(width / 2);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        lp.x = loc[0];
        lp.y = res.getDisplayMetrics().heightPixels - loc[1];
        window.setAttributes(lp);
    }
}
