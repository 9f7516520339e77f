// Stand-in for the camera vendor's cloud reply to requestSuperPassword.
package com.Player.web.response;

import com.Player.web.websocket.Header;

public class ResponseDeviceSuperPasswordInfo {
    public Header h;
    public Body b;

    public static class Body {
        public String super_password;
    }
}
