// Stand-in for the camera vendor's cloud reply header (e = status code, 200 ok).
package com.Player.web.websocket;

public class Header {
    public int e;

    public Header(int e) {
        this.e = e;
    }
}
