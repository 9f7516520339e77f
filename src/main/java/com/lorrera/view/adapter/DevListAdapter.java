/*
 * Binds the picker rows from a private copy of a node list. The start button's count is read from
 * the application's full node list instead. In multi-select, a tap on a camera row flips the
 * node's selectState, rebinds the rows and recounts. updateNodes and setStartButton may be called
 * in either order: each refreshes the count, and counting is skipped until a button is set.
 */
package com.lorrera.view.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gardeRio.AKe224cApplication;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cPlayNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the device picker, in the order of the activity's node list. A DVR row shows +/- for
 * its expansion (the activity toggles it); its cameras are indented. In multi-select a tap on a
 * camera row ticks it (fke224cselectState 1/0) and the start button shows the count.
 */
public class DevListAdapter extends BaseAdapter {
    private final Activity activity;
    private final boolean singleSelect;
    private List<Ke224cPlayNode> nodes = new ArrayList<Ke224cPlayNode>();
    /**
     * Null until setStartButton is called; updateStartButton returns early before then.
     */
    private TextView startButton;
    /**
     * The button's original text, so the count suffix is rebuilt on it each time and never stacks.
     */
    private CharSequence startText;

    public DevListAdapter(Activity activity, boolean singleSelect) {
        this.activity = activity;
        this.singleSelect = singleSelect;
    }

    public void updateNodes(List<Ke224cPlayNode> nodes) {
        // The list is copied, so later changes to the caller's list appear only after another
        // updateNodes. The node objects are shared, so a select flag set here is seen wherever
        // those nodes are held.
        this.nodes = new ArrayList<Ke224cPlayNode>(nodes);
        notifyDataSetChanged();
        updateStartButton();
    }

    public void setStartButton(TextView button) {
        startButton = button;
        startText = button.getText();
        updateStartButton();
    }

    /**
     * Counts the ticked cameras of the whole account, also those under a collapsed DVR.
     */
    private void updateStartButton() {
        if (startButton == null) {
            return;
        }
        int count = 0;
        for (Ke224cPlayNode node : ((AKe224cApplication) activity.getApplication()).getPlayNodes()) {
            if (node.fke224cisCamera() && node.fke224cselectState == 1) {
                count++;
            }
        }
        // Example: with text Start and two ticked cameras, the button is enabled and reads Start
        // (2). With none ticked, it is disabled and reads Start.
        startButton.setEnabled(count > 0);
        startButton.setText(count > 0 ? startText + " (" + count + ")" : startText);
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public Ke224cPlayNode getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.l_ke224cl_live_dev_item, parent, false);
        }
        final Ke224cPlayNode node = nodes.get(position);
        TextView expand = (TextView) convertView.findViewById(R.id.ke224cidlive_dev_expand);
        TextView name = (TextView) convertView.findViewById(R.id.ke224cidlive_dev_name);
        TextView state = (TextView) convertView.findViewById(R.id.ke224cidlive_dev_state);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.ke224cidlive_dev_check);
        // A row is indented only when its parent is a DVR and its parent id is non-empty.
        boolean child = node.fke224cparentIsDvr && !TextUtils.isEmpty(node.fke224cgetParentId());
        expand.setText(node.fke224cIsDvr() ? (node.fke224cisExanble ? "-" : "+") : "");
        name.setText(node.fke224cgetName());
        // 48 pixels of left padding for cameras under a DVR. Every other row is set back to 0,
        // which a reused view needs.
        name.setPadding(child ? 48 : 0, 0, 0, 0);
        boolean online = node.node.ucDevState == 1;
        state.setText(online ? R.string.home_sonline : R.string.home_soffline);
        state.setTextColor(online ? Color.rgb(0, 150, 0) : Color.GRAY);
        boolean tickable = !singleSelect && node.fke224cisCamera();
        check.setVisibility(tickable ? View.VISIBLE : View.GONE);
        // Set even when the box is hidden, so a reused view never keeps another node's tick.
        check.setChecked(node.fke224cselectState == 1);
        if (tickable) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips between 1 and 0; any other earlier value becomes 1.
                    node.fke224cselectState = node.fke224cselectState == 1 ? 0 : 1;
                    notifyDataSetChanged();
                    updateStartButton();
                }
            });
        } else {
            // DVR rows and single-select cameras go to the list's item click.
            convertView.setOnClickListener(null);
            // setOnClickListener(null) still makes the view clickable, so clicking is turned off
            // again. Otherwise the row would take the tap and the list's item click would not
            // fire.
            convertView.setClickable(false);
        }
        return convertView;
    }
}
