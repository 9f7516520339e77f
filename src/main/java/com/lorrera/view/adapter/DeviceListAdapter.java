/*
 * Keeps only camera nodes from each list it is given and binds each one to a RadioButton row. The
 * selection is held as a device id and name rather than a position. Every bind compares the row's
 * id with it, so the tick follows the camera when rows move or the list is reloaded.
 */
package com.lorrera.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.lorrera.data.Ke224cPlayNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of the cameras, one RadioButton per row. A tap selects the row's camera;
 * the selection is kept by device id, so it survives collapsing and reloading the list.
 */
public class DeviceListAdapter extends BaseAdapter {
    public List<Ke224cPlayNode> nodeList = new ArrayList<>();
    private final Context context;
    /**
     * Empty means nothing is selected; a row is checked only when its device id equals this value.
     */
    private String selectedId = "";
    private String selectedName = "";

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    /** Shows the cameras of the given nodes (directories and DVRs are left out). */
    public void setNodes(List<Ke224cPlayNode> nodes) {
        nodeList.clear();
        for (Ke224cPlayNode node : nodes) {
            if (node.fke224cisCamera()) {
                nodeList.add(node);
            }
        }
        notifyDataSetChanged();
    }

    /** The selected camera's device id, "" when none is selected. */
    public String getSelectedId() {
        return selectedId;
    }

    public String getSelectedName() {
        return selectedName;
    }

    @Override
    public int getCount() {
        return nodeList.size();
    }

    @Override
    public Ke224cPlayNode getItem(int position) {
        return nodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the given view only when it is a RadioButton; otherwise a new one is made.
        RadioButton row = convertView instanceof RadioButton ? (RadioButton) convertView : new RadioButton(context);
        final Ke224cPlayNode node = nodeList.get(position);
        // Keeps the current left padding, sets 24 pixels above and below, and 0 on the right.
        row.setPadding(row.getPaddingLeft(), 24, 0, 24);
        row.setText(node.fke224cgetName());
        // The checked state comes only from selectedId, so a reused button never keeps the tick of
        // the row it showed before.
        row.setChecked(node.fke224cgetDeviceId().equals(selectedId));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedId = node.fke224cgetDeviceId();
                selectedName = node.fke224cgetName();
                // The tapped button checks itself. Rebinding all rows then clears the tick on the
                // previously selected row, which keeps the choice single.
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
