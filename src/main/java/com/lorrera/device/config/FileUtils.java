/*
 * File system helpers: creating folders, listing files, and storing one Serializable object per
 * file. Failures do not reach the caller as exceptions; they become false, an empty list, or null.
 */
package com.lorrera.device.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder helpers for the local media list, and objects kept as serialized files.
 */
public class FileUtils {

    /** Creates the folder when missing; true when it exists afterwards. */
    public static boolean checkDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            // The mkdirs result is not checked; the isDirectory test afterwards decides, so a
            // regular file at that path gives false.
            file.mkdirs();
        }
        return file.isDirectory();
    }

    /** Full paths of the files in the folder, sorted by name. */
    public static List<String> listFiles(String dir) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        // listFiles gives null for a missing path or one that is not a folder, which leaves the
        // list empty; subfolders are skipped.
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        // String order on the full paths equals name order within one folder; it is
        // case-sensitive, so uppercase names sort before lowercase ones.
        Collections.sort(paths);
        return paths;
    }

    /** Writes the object to the file, replacing it. */
    public static void writeObject(Serializable object, String path) {
        // FileOutputStream truncates an existing file, so the previous object is replaced, not
        // appended to.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The object saved in the file, or null when there is none or it cannot be read. */
    public static Object readObject(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return in.readObject();
        } catch (Exception e) {
            // A missing file, a stream that is not a serialized object, or an unknown class all
            // end here as null.
            return null;
        }
    }
}
