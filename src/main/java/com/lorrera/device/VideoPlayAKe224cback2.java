package com.lorrera.device;

/**
 * Player for the "_new" recordings. They are ordinary local files, so it plays them the same way.
 */
public class VideoPlayAKe224cback2 extends VideoAKe224cPlayback {
}
