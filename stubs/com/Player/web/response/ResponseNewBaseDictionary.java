// Stand-in for the camera vendor's cloud reply to request(...): code and data (a fastjson JSONArray).
package com.Player.web.response;

public class ResponseNewBaseDictionary {
    public int code;
    public Object data;
}
