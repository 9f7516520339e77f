// Stand-in for the camera vendor's cloud device-state list.
package com.Player.web.response;

import java.util.List;

public class ResponseDevStateBody {
    public List<DevState> devs;
}
