// Stand-in for the camera vendor's cloud state of one device (1 online, 0 offline).
package com.Player.web.response;

public class DevState {
    public String dev_id;
    public int state;
}
