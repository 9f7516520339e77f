// Stand-in for the camera vendor's cloud reply to getOptimalServer.
package com.Player.web.response;

public class ResponseServer {
    public HeaderInfo header;
    public ServerInfo data;

    public static class HeaderInfo {
        public int code;
    }

    public static class ServerInfo {
        public String pay_ip;
        public int pay_port;
    }
}
