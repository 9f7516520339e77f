/*
 * Called by the play layout on every selection, including the ones it makes while setting nodes.
 */
package com.lorrera.data;

/**
 * A canvas was tapped: index is the previously selected canvas, selectIndex the new selection.
 */
public interface Ke224cCanvasSelectListener {

    void onCanvasSelect(int index, int selectIndex);
}
