// Stand-in for the camera vendor SDK's editable device-info struct, read from a connection string.
package com.Player.Source;

public class TDevNodeInfor {
    public String sNodeName = "";
    public String pDevId = "";
    public String pAddress = "";
    public int devport;
    public String pDevUser = "";
    public String pDevPwd = "";
    public int iChNo;          // channel of a camera; channel count of a DVR
    public int streamtype;
    public int dwVendorId;
    public int iConnMode;

    public static TDevNodeInfor changeToTDevNodeInfor(String connParams, int connMode) {
        TDevNodeInfor info = new TDevNodeInfor();
        info.iConnMode = connMode;
        String umid = TFileListNode.param(connParams, "Umid");
        String ip = TFileListNode.param(connParams, "Ip");
        String user = TFileListNode.param(connParams, "User");
        String pwd = TFileListNode.param(connParams, "Pwd");
        if (umid != null) info.pDevId = umid;
        if (ip != null) info.pAddress = ip;
        if (user != null) info.pDevUser = user;
        if (pwd != null) info.pDevPwd = pwd;
        info.devport = TFileListNode.intParam(connParams, "Port", 0);
        info.iChNo = TFileListNode.intParam(connParams, "ChNum", TFileListNode.intParam(connParams, "Channel", 0));
        info.streamtype = TFileListNode.intParam(connParams, "DevStreamNo", 0);
        return info;
    }
}
