/*
 * One-method callback that receives the canvas whose stop has finished.
 */
package com.lorrera.data;

/**
 * Called once the canvases of a layout have stopped.
 */
public interface Ke224cStopLisenter {

    void complete(Ke224cVideoCanvas canvas);
}
