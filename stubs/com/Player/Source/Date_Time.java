// Stand-in for the camera vendor SDK's record-search time.
package com.Player.Source;

import java.io.Serializable;

public class Date_Time implements Serializable {
    public short year;
    public short month;
    public byte day;
    public byte hour;
    public byte minute;
    public byte second;

    @Override
    public String toString() {
        return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
    }
}
