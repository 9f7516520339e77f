/*
 * Reads and writes the alert options as one serialized object at a given path, through FileUtils.
 */
package com.lorrera.device.config;

import com.lorrera.user.data.Ke224cAlertOption;

/**
 * Keeps Ke224cAlertOption in a file (Ke224cAlarmUtils.fke224cSETTING_PATH) as a serialized object.
 */
public class AlertOptionStorage {

    /**
     * Never null: a missing or unreadable file gives the default options.
     */
    public static Ke224cAlertOption read(String path) {
        Ke224cAlertOption option = (Ke224cAlertOption) FileUtils.readObject(path);
        return option == null ? new Ke224cAlertOption() : option;
    }

    /**
     * Write errors are swallowed inside FileUtils, so a failed save is not reported to the caller.
     */
    public static void save(Ke224cAlertOption option, String path) {
        FileUtils.writeObject(option, path);
    }
}
