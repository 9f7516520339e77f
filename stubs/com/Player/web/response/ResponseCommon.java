// Stand-in for the camera vendor's cloud reply with only a header.
package com.Player.web.response;

import com.Player.web.websocket.Header;

public class ResponseCommon {
    public Header h;

    public ResponseCommon(int code) {
        h = new Header(code);
    }
}
