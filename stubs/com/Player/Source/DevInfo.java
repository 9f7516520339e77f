// Stand-in for the camera vendor SDK's device info (firmware version), filled by PlayerCore.getDevInfo.
package com.Player.Source;

public class DevInfo {
    public int usDevVerNo;
}
