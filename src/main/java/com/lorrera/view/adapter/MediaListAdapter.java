/*
 * Shows media items in square cells sized from the screen width. Selection is kept in a flag array
 * that runs parallel to the item list. setSelectAll fills every flag and rebinds, and each cell's
 * check box writes its own flag back as it changes.
 */
package com.lorrera.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cMediaListItem;

import java.util.Arrays;
import java.util.List;

/**
 * Grid of media thumbnails, three across the screen width. Each square cell shows the thumbnail
 * (blank until it is made), a badge for videos and a check box kept in selected.
 */
public class MediaListAdapter extends BaseAdapter {
    private static final int COLUMNS = 3;
    /**
     * One flag per item, in item order.
     */
    public boolean[] selected;
    private final FragmentActivity activity;
    private final List<Ke224cMediaListItem> items;
    /**
     * Width and height of every cell, fixed at construction.
     */
    private final int cellSize;

    public MediaListAdapter(FragmentActivity activity, List<Ke224cMediaListItem> items, int screenWidth, int screenHeight) {
        this.activity = activity;
        this.items = items;
        // Example: a 1080-pixel-wide screen gives 360-pixel cells; integer division drops any
        // remainder.
        this.cellSize = screenWidth / COLUMNS;
        // Sized once from the list, so every position that getView binds must be below this
        // length.
        selected = new boolean[items.size()];
    }

    public void setSelectAll(boolean selectAll) {
        Arrays.fill(selected, selectAll);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.l_ke224cl_media_grid_item, parent, false);
            // Set only on a newly inflated view; a reused view keeps the square size it already
            // has.
            convertView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
        }
        Ke224cMediaListItem item = items.get(position);
        ((ImageView) convertView.findViewById(R.id.media_thumb)).setImageBitmap(item.fke224cbmp);
        convertView.findViewById(R.id.media_video_badge).setVisibility(item.fke224cisVideo ? View.VISIBLE : View.GONE);
        CheckBox check = convertView.findViewById(R.id.media_check);
        // The listener is detached first, so reusing a cell does not change another item's flag.
        check.setOnCheckedChangeListener(null);
        check.setChecked(selected[position]);
        // The lambda captures this call's position, and the next bind of the cell replaces it with
        // the new one.
        check.setOnCheckedChangeListener((button, isChecked) -> selected[position] = isChecked);
        return convertView;
    }
}
