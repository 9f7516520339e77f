/*
 * Wraps the Operation 2 reply; Value carries the channel's encoding settings.
 */
package com.lorrera.data;

/**
 * Reply of Operation 2. Result 1 means ok.
 */
public class Ke224cDevCodeInfoRet {
    public int Result;
    public Ke224cDevCodeInfo Value;
}
