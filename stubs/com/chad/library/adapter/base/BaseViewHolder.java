// Stand-in for BaseRecyclerViewAdapterHelper's BaseViewHolder: the holder of one item view.
package com.chad.library.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Only the constructor is kept; the library's setText, getView and child-click helpers are absent.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
