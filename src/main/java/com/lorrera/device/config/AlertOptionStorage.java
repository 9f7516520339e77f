package com.lorrera.device.config;

import com.lorrera.user.data.Ke224cAlertOption;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Ke224cAlertOption in a file (Ke224cAlarmUtils.fke224cSETTING_PATH) as a serialized object.
 */
public class AlertOptionStorage {

    /**
     * Never null: a missing or unreadable file gives the default options.
     */
    public static Ke224cAlertOption read(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return (Ke224cAlertOption) in.readObject();
        } catch (Exception e) {
            return new Ke224cAlertOption();
        }
    }

    public static void save(Ke224cAlertOption option, String path) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
