// Stand-in for the camera vendor SDK's alarm settings struct.
package com.Player.Source;

public class TAlarmSetInfor {
    public int bIfSetAlarm;
    public String sAlarmTypeTable;
}
