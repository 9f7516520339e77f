/*
 * Holds two on/off flags stored as one serialized object. A new instance has do-not-disturb off
 * and sound on, so a missing file means alarms sound.
 */
package com.lorrera.user.data;

import java.io.Serializable;

/**
 * Alarm notification options, kept by AlertOptionStorage. 1 means on.
 */
public class Ke224cAlertOption implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Do not disturb: alarms are still listed but no notification is posted.
     */
    public int ckwurao = 0;
    /**
     * Alarm notifications make a sound.
     */
    public int ckVioce = 1;
}
