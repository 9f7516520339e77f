/*
 * Holds one shared request code; nothing ever creates an instance of this class.
 */
package com.lorrera.home.common;

/**
 * Request codes shared by the home and device screens.
 */
public final class HomeConstants {
    /** Every device settings sub-screen is started for this code; RESULT_OK means the node changed. */
    public static final int REQUEST_CODE_MODIFY = 100;

    /**
     * Private so that no instance can be made.
     */
    private HomeConstants() {
    }
}
