package com.lorrera.device.config;

import com.lorrera.data.Ke224cNodeMemory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Saves and reads the live view's last nodes (Ke224cNodeMemory) as a serialized file.
 */
public class NodeMemoryStore {

    public static void save(Ke224cNodeMemory memory, String path) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(memory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The saved memory, or null when there is none or it cannot be read. */
    public static Ke224cNodeMemory read(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return (Ke224cNodeMemory) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
