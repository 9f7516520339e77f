/*
 * Bubble-style popup from the happybubble library, placed with Position.TOP on a transparent
 * background. It shows an inflated layout and forwards clicks on chosen child views to one
 * listener by view id. The listener is read at click time, so it can be set before or after
 * bindClickViews.
 */
package com.lorrera.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.xujiaji.happybubble.BubbleDialog;

public class BubbleActionDialog extends BubbleDialog implements View.OnClickListener {

    private View contentView;
    private ButtonClickListener buttonClickListener;

    public BubbleActionDialog(Context context, int contentLayoutId) {
        super(context);
        calBar(true);
        setTransParentBackground();
        //设置显示的位置
        setPosition(BubbleDialog.Position.TOP);
        contentView = LayoutInflater.from(context).inflate(contentLayoutId, null);
        addContentView(contentView);
    }

    @Override
    public void onClick(View v) {
        if (buttonClickListener != null) {
            buttonClickListener.onButtonClick(v.getId());
        }
    }

    public void setOnButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Each id must exist in the inflated layout, or findViewById returns null and this throws.
     */
    public void bindClickViews(int... viewIds) {
        for (int viewId : viewIds) {
            contentView.findViewById(viewId).setOnClickListener(this);
        }
    }

    public interface ButtonClickListener {
        void onButtonClick(int viewId);
    }

}
