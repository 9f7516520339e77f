/*
 * Plain holder of one message: its device, time, picture text, type, read flag and message text.
 */
package com.lorrera.data;

/**
 * One alarm or system message, as push delivers it into the Application's lists.
 */
public class Ke224cMessageInfo {
    public String devId;
    public String devName;
    public String time;
    public String picUrl;
    /** 1 alarm, 2 system. */
    public int type;
    public boolean read;
    public String text;
}
