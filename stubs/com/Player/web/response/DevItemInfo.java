// Stand-in for the camera vendor's cloud device-tree item (node_type 0 directory, 1 DVR, 2 camera).
package com.Player.web.response;

import java.io.Serializable;

public class DevItemInfo implements Serializable {
    public String node_id;
    public String node_name;
    public String parent_node_id = "";
    public int node_type;
    public int id_type;
    public int vendor_id;
    public int conn_mode;
    public String dev_umid;
    public String dev_ip = "";
    public int dev_port;
    public String dev_user = "";
    public String dev_passwd = "";
    public int dev_ch_num;
    public int dev_ch_no;
    public int stream_type;
    public int dev_state;
}
