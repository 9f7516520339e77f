// Stand-in for the camera vendor SDK's record-file descriptor (one recording on a camera).
package com.Player.Source;

import java.io.Serializable;

public class TVideoFile implements Serializable {
    public short syear;
    public short smonth;
    public byte sday;
    public byte shour;
    public byte sminute;
    public byte ssecond;
    public short eyear;
    public short emonth;
    public byte eday;
    public byte ehour;
    public byte eminute;
    public byte esecond;
    public int Channel;
    public String FileName;
    public int nFileSize;
    public int nFileType;
    public int nParam1;
    public int nParam2;
    public int iAlarmEvent;
    public int iCreateMode;
}
