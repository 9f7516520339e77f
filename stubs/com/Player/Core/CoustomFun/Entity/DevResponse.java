// Stand-in for the camera vendor SDK's custom-function reply.
package com.Player.Core.CoustomFun.Entity;

public class DevResponse {
    public String responseJson;
    public int ret;
}
