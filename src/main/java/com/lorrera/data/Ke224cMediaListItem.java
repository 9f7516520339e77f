/*
 * Plain holder for one row of the media list, with a video flag and a selection flag that the list
 * screen sets and reads.
 */
package com.lorrera.data;

import android.graphics.Bitmap;

/**
 * One file of the user's media folder: a snapshot or a recording.
 */
public class Ke224cMediaListItem {
    /**
     * Thumbnail; null until ImageListFragment's ThumbnailTask has made it.
     */
    public Bitmap fke224cbmp;
    /**
     * Full path of the file.
     */
    public String fke224cfileName;
    /**
     * Display name (the file name without its folder).
     */
    public String fke224cname;
    /**
     * True for a recording, false for a snapshot.
     */
    public boolean fke224cisVideo;
    public boolean fke224cisSelected;

    public String getfke224cfileName() {
        return fke224cfileName;
    }
}
