// Stand-in for the camera vendor SDK's device-tree node (one node of the cloud device list).
package com.Player.Source;

import com.Player.web.response.DevItemInfo;

import java.io.Serializable;

public class TFileListNode implements Serializable {
    public String dwNodeId;
    public String dwParentNodeId = "";
    public String sNodeName;
    public int iNodeType;      // 0 directory, 1 DVR, 2 camera
    public int id_type;
    public int usVendorId;
    public int iConnMode;      // 1 direct ip:port, 2 P2P umid
    public String sDevId;      // umid, or "ip:port" for direct
    public int iChNo;
    public int iChNum;
    public int ucDevState;
    public String connParams;

    public static TFileListNode fromItem(DevItemInfo item) {
        TFileListNode n = new TFileListNode();
        n.dwNodeId = item.node_id;
        n.dwParentNodeId = item.parent_node_id == null ? "" : item.parent_node_id;
        n.sNodeName = item.node_name;
        n.iNodeType = item.node_type;
        n.id_type = item.id_type;
        n.usVendorId = item.vendor_id;
        n.iConnMode = item.conn_mode;
        n.sDevId = item.conn_mode == 1 ? item.dev_ip + ":" + item.dev_port : item.dev_umid;
        n.iChNo = item.dev_ch_no;
        n.iChNum = item.dev_ch_num;
        n.ucDevState = item.dev_state;
        if (item.node_type != 0) {
            n.connParams = makeConnParams(item.conn_mode, item.dev_umid, item.dev_ip, item.dev_port, item.dev_user,
                    item.dev_passwd, item.node_type == 1 ? 0 : item.dev_ch_no, item.stream_type);
            // A DVR also carries its channel count, so its editor can tell it from its first camera.
            if (item.node_type == 1) {
                n.connParams += ",ChNum=" + item.dev_ch_num;
            }
        }
        return n;
    }

    private static String makeConnParams(int connMode, String umid, String ip, int port, String user, String pwd,
                                         int channel, int stream) {
        String id = connMode == 1 ? "Ip=" + ip + ",Port=" + port : "Umid=" + umid;
        return id + ",User=" + nz(user) + ",Pwd=" + nz(pwd) + ",Channel=" + channel + ",DevStreamNo=" + stream;
    }

    /** Value of key in a connection string such as "Umid=x,User=admin,Pwd=,Channel=0", or null. */
    public static String param(String conn, String key) {
        if (conn == null) {
            return null;
        }
        for (String part : conn.split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(key)) {
                return part.substring(eq + 1).trim();
            }
        }
        return null;
    }

    public static int intParam(String conn, String key, int def) {
        try {
            return Integer.parseInt(param(conn, key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }
}
