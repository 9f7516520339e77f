/*
 * Keeps the application context and the current user's media folder path in static fields.
 * fke224cinitCommonFileDir sets up the local folder, and fke224csetUser switches to another user's
 * folder. The folder path stays null until one of them has run, so code that reads it must run
 * after init.
 */
package com.lorrera.data;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * App folders. Snapshots and recordings go to the current user's media folder,
 * &lt;files dir&gt;/media/&lt;user or "local"&gt;/.
 */
public class Ke224cConfig {
    /** The Application, kept for the helpers that run without a screen (TaskRunner). */
    public static Context fke224cappContext;
    /** The current user's media folder, ending with "/". */
    public static String fke224cUserImageDir;

    /**
     * Keeps the Application and creates the local user's media folder. Called by initSdk.
     */
    public static void fke224cinitCommonFileDir(Context context) {
        fke224cappContext = context.getApplicationContext();
        fke224csetUser(context, null);
    }

    /**
     * Switches the media folder to the given user's (an empty name means local mode) and creates it.
     */
    public static void fke224csetUser(Context context, String user) {
        // For example, user "abc" gives <files dir>/media/abc/, and a null or "" user gives <files
        // dir>/media/local/.
        fke224cUserImageDir = context.getFilesDir().getAbsolutePath() + "/media/"
                + (TextUtils.isEmpty(user) ? "local" : user) + "/";
        // The result of mkdirs is ignored; a folder that already exists only makes it return
        // false.
        new File(fke224cUserImageDir).mkdirs();
    }
}
