/*
 * Public fields named like the JSON keys Result and Value, so parsing fills them directly.
 */
package com.lorrera.user.data;

import com.lorrera.data.Ke224cDevHardInfo;

/**
 * Reply of Operation 7. Result 1 means ok.
 */
public class Ke224cDevHardInfoRet {
    public int Result;
    public Ke224cDevHardInfo Value;
}
