package com.lorrera.user.data;

/**
 * Reply of the restart command. Result 1 means the device restarts.
 */
public class Ke224cRestartInfoRet {
    public int Result;
}
