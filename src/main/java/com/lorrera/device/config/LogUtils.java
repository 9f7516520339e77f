/*
 * Passes debug messages to the SDK's LogUtil.
 */
package com.lorrera.device.config;

import base.app.core.util.LogUtil;

/**
 * Debug log; goes to the player SDK's logger.
 */
public class LogUtils {

    public static void debug(String message) {
        LogUtil.debug(message);
    }
}
