// Stand-in for happybubble's BubbleDialog: a dialog showing its content in a BubbleLayout next to the clicked view.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {

    /** Where the dialog sits relative to the clicked view. */
    public enum Position { LEFT, TOP, RIGHT, BOTTOM }

    private BubbleLayout bubbleLayout;
    private View contentView;
    private View clickedView;
    private Position position = Position.TOP;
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

    /** The first position is used. */
    @SuppressWarnings("unchecked")
    public <T extends BubbleDialog> T setPosition(Position... positions) {
        if (positions.length > 0) {
            position = positions[0];
        }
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

    /** Puts the window beside the clicked view, the bubble's pointer facing it. */
    private void place(Window window) {
        Position[] opposite = {Position.RIGHT, Position.BOTTOM, Position.LEFT, Position.TOP};
        int[] loc = new int[2];
        int vw = 0;
        int vh = 0;
        if (clickedView != null) {
            clickedView.getLocationOnScreen(loc);
            vw = clickedView.getWidth();
            vh = clickedView.getHeight();
        }
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        if (calBar) {
            int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            loc[1] -= id == 0 ? 0 : getContext().getResources().getDimensionPixelSize(id);
        }
        boolean vertical = position == Position.TOP || position == Position.BOTTOM;
        bubbleLayout.setLook(opposite[position.ordinal()], vertical ? vw / 2 : vh / 2);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        switch (position) {
            case TOP:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                lp.x = loc[0];
                lp.y = dm.heightPixels - loc[1];
                break;
            case BOTTOM:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.x = loc[0];
                lp.y = loc[1] + vh;
                break;
            case LEFT:
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                lp.x = dm.widthPixels - loc[0];
                lp.y = loc[1];
                break;
            default:
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.x = loc[0] + vw;
                lp.y = loc[1];
        }
        window.setAttributes(lp);
    }
}
