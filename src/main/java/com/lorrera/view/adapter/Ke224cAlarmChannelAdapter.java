/*
 * Binds each alarm output channel into the item's root TextView as a formatted label with a color
 * for its state.
 */
package com.lorrera.view.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrera.cctv.lite1.R;
import com.lorrera.user.data.Ke224cAlarmOutput;

/**
 * Alarm output channels of the live view: "CH<n>" and the state close / auto / open. The item
 * layout's root is a TextView.
 */
public class Ke224cAlarmChannelAdapter extends BaseQuickAdapter<Ke224cAlarmOutput.ValueBean.ChannelsBean, BaseViewHolder> {
    /**
     * Indexed by getEnable(): 0 close, 1 auto, 2 open. STATE_COLOR follows the same order, so the
     * two arrays must keep the same length and order.
     */
    private static final int[] STATE_TEXT = {R.string.live_alarm_close, R.string.lbl_alarm_auto, R.string.live_alarm_open};
    private static final int[] STATE_COLOR = {Color.LTGRAY, Color.YELLOW, Color.GREEN};

    public Ke224cAlarmChannelAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Ke224cAlarmOutput.ValueBean.ChannelsBean item) {
        TextView text = (TextView) helper.itemView;
        int enable = item.getEnable();
        // The channel is passed one-based: item channel 0 fills the label with 1.
        text.setText(text.getContext().getString(R.string.live_alarm_channel, item.getChannel() + 1,
                text.getContext().getString(STATE_TEXT[enable])));
        // getEnable() must be 0, 1 or 2, since both arrays are indexed by it.
        text.setTextColor(STATE_COLOR[enable]);
    }
}
