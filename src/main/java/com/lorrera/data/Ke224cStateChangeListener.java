/*
 * Callback interface a video canvas uses to report its player state and its audio, talk, record
 * and stream changes, each tagged with the canvas index.
 */
package com.lorrera.data;

/**
 * Player callbacks of a play layout. index is the canvas index in the layout.
 * States: 0 ready, 1 connecting, 2 playing, 3 fail, 4 stop, 10 buffering, -101 user error,
 * -102 password error, -111 access rejected, -112 offline.
 */
public interface Ke224cStateChangeListener {

    /**
     * uid is the Umid from the connection string, or its Ip when there is no Umid; devid is the
     * whole connection string and devCh the route given at prepare time.
     */
    void stateChange(int index, int state, String uid, String devid, int devCh);

    void fke224cisAudio(int index, boolean isAudio);

    void fke224cisPlaying(int index, boolean isPlay);

    void fke224cisTalk(int index, boolean isTalk);

    void fke224cisRecord(int index, boolean isRecord);

    void fke224cshowControlBtn(int index, boolean isShow);

    /**
     * Despite the int name, this carries the stream number, 0 for main and 1 for sub, not a yes/no
     * flag.
     */
    void fke224cisMainStream(int index, int isMainStream);
}
