package com.lorrera.data;

import java.io.Serializable;

/**
 * One alarm or system message, as push delivers it into the Application's lists.
 */
public class Ke224cMessageInfo implements Serializable {
    public String id;
    public String devId;
    public String devName;
    public String time;
    public String picUrl;
    /** 1 alarm, 2 system. */
    public int type;
    public boolean read;
    public String text;
}
