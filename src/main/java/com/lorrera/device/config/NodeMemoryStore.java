/*
 * Stores the live view's last nodes as one serialized object through FileUtils, so a save failure
 * is not reported and a failed read gives null.
 */
package com.lorrera.device.config;

import com.lorrera.data.Ke224cNodeMemory;

/**
 * Saves and reads the live view's last nodes (Ke224cNodeMemory) as a serialized file.
 */
public class NodeMemoryStore {

    public static void save(Ke224cNodeMemory memory, String path) {
        FileUtils.writeObject(memory, path);
    }

    /** The saved memory, or null when there is none or it cannot be read. */
    public static Ke224cNodeMemory read(String path) {
        return (Ke224cNodeMemory) FileUtils.readObject(path);
    }
}
