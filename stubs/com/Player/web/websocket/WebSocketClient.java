// Stand-in for the camera vendor's cloud client (no network): accounts, device trees and billing kept in process, seeded from vendor-seed.json.
package com.Player.web.websocket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.Player.Source.SourceManager;
import com.Player.web.response.DevItemInfo;
import com.Player.web.response.DevState;
import com.Player.web.response.ResponseCommon;
import com.Player.web.response.ResponseDevList;
import com.Player.web.response.ResponseDevState;
import com.Player.web.response.ResponseDevStateBody;
import com.Player.web.response.ResponseDeviceSuperPasswordInfo;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.response.ResponseServer;
import com.Player.web.response.UserInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebSocketClient {
    public static boolean initialized;
    private static WebSocketClient instance;

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, JSONObject> billing = new HashMap<>();
    private Account current;
    private boolean connected;
    private int reconnectCount;
    private String host;
    private Context context;
    private int nextId = 1000;

    private static class Account {
        String name;
        String password;
        String fullName;
        final List<DevItemInfo> nodes = new ArrayList<>();
    }

    public static synchronized WebSocketClient getInstance() {
        if (instance == null) {
            instance = new WebSocketClient();
        }
        return instance;
    }

    /**
     * Accounts and device trees are built from the seed on first use and then changed only in
     * memory, so new passwords, added nodes and deletions are lost when the process ends, unlike
     * the vendor cloud, which keeps them on its server.
     */
    private WebSocketClient() {
        for (JSONObject a : SourceManager.seed().getJSONArray("accounts").toJavaList(JSONObject.class)) {
            Account acc = new Account();
            acc.name = a.getString("user");
            acc.password = a.getString("password");
            acc.fullName = a.getString("fullName");
            accounts.put(acc.name, acc);
            for (JSONObject d : a.getJSONArray("devices").toJavaList(JSONObject.class)) {
                add(acc, "", d.getString("name"), d.getIntValue("type"), 0, d.containsKey("ip") ? 1 : 2,
                        d.getString("umid"), d.getString("ip"), d.getIntValue("port"), d.getString("user"),
                        d.getString("pwd"), d.getIntValue("channels"), 0);
            }
        }
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The stand-in cloud sends no events of its own, so there is nothing to call back. */
    public static void setCallback(Object cb) {
    }

    /**
     * Each reply is posted to the handler at once, before the calling method returns, where the
     * vendor client would answer only after a round trip to its server.
     */
    private static void reply(Handler h, Object reply) {
        h.sendMessage(h.obtainMessage(0, reply));
    }

    // ---- connection ----

    public synchronized void setupHost(String host, int port, String uuid, int language, String clientId, String devInfo,
                                       String a, String b) {
        // Only the host is kept, for getOptimalServer; port, uuid, language and the other
        // arguments are ignored, because this stub connects to nothing.
        this.host = host;
    }

    public synchronized void getOptimalServer(Handler h) {
        JSONObject seed = SourceManager.seed().getJSONObject("server");
        ResponseServer r = new ResponseServer();
        r.header = new ResponseServer.HeaderInfo();
        // The server is out of reach while the phone has no network.
        NetworkInfo net = context == null ? null
                : ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Without a server to ask, only the phone's own network state decides the outcome: 200
        // when a network is connected, 503 when none is, or when init was never called and so
        // there is no context.
        r.header.code = net != null && net.isConnected() ? 200 : 503;
        r.data = new ResponseServer.ServerInfo();
        r.data.pay_ip = TextUtils.isEmpty(host) ? seed.getString("pay_ip") : host;
        r.data.pay_port = seed.getIntValue("pay_port");
        reply(h, r);
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void disconnect() {
        connected = false;
    }

    public synchronized void reconnect(String s, Handler h) {
        reconnectCount++;
        connected = current != null;
        reply(h, new ResponseCommon(connected ? 200 : 401));
    }

    public synchronized int getReconnectCount() {
        return reconnectCount;
    }

    public synchronized void restart() {
        connected = current != null;
    }

    // ---- account ----

    public synchronized void login(String user, String password, Handler h) {
        Account a = accounts.get(user);
        boolean ok = a != null && a.password.equals(password);
        if (ok) {
            current = a;
            connected = true;
        }
        reply(h, new ResponseCommon(ok ? 200 : 401));
    }

    public synchronized UserInfo getUserInfo() {
        return current == null ? null : new UserInfo(current.name, current.fullName);
    }

    public synchronized void logout(int type, Handler h) {
        current = null;
        connected = false;
        reply(h, new ResponseCommon(200));
    }

    public synchronized void findPassword(String user, int language, Handler h) {
        reply(h, new ResponseCommon(accounts.containsKey(user) ? 200 : 406));
    }

    public synchronized void modifyPassword(String oldPwd, String newPwd, Handler h) {
        boolean ok = current != null && current.password.equals(oldPwd);
        if (ok) {
            current.password = newPwd;
        }
        reply(h, new ResponseCommon(ok ? 200 : 401));
    }

    public synchronized void cancelAllAlarms(Handler h) {
        reply(h, new ResponseCommon(current == null ? 401 : 200));
    }

    // ---- device tree ----

    public synchronized void addNode(String parentId, String name, int nodeType, int vendorId, int connMode, String umid,
                                     String ip, int port, String user, String pwd, int channels, int streamType, Handler h) {
        reply(h, new ResponseCommon(current == null ? 401 : add(current, parentId, name, nodeType, vendorId, connMode,
                umid, ip, port, user, pwd, channels, streamType)));
    }

    private int add(Account a, String parentId, String name, int nodeType, int vendorId, int connMode, String umid,
                    String ip, int port, String user, String pwd, int channels, int streamType) {
        String parent = parentId == null ? "" : parentId;
        if (!parent.isEmpty() && (node(a, parent) == null || node(a, parent).node_type != 0)) {
            return 404;
        }
        DevItemInfo n = new DevItemInfo();
        n.node_name = name;
        n.parent_node_id = parent;
        n.node_type = nodeType;
        n.vendor_id = vendorId;
        n.conn_mode = connMode;
        n.dev_umid = umid;
        n.dev_ip = ip == null ? "" : ip;
        n.dev_port = port;
        n.dev_user = user;
        n.dev_passwd = pwd;
        n.dev_ch_num = nodeType == 2 ? 1 : 0;
        n.stream_type = streamType;
        for (DevItemInfo o : a.nodes) {
            if (o.parent_node_id.equals(parent) && o.node_name.equals(name)) {
                return 409;
            }
            if (nodeType != 0 && o.node_type != 0 && !isDvrChild(a, o) && identity(o).equals(identity(n))) {
                return 409;
            }
        }
        n.node_id = String.valueOf(nextId++);
        a.nodes.add(n);
        if (nodeType == 1) {
            resize(a, n, channels);
        }
        return 200;
    }

    public synchronized void modifyDeviceInfo(String nodeId, String name, int iNodeType, int id_type, int usVendorId,
                                              String pDevId, String pAddress, int devport, String user, String pwd,
                                              int channels, int streamtype, String s, int i, Handler h) {
        DevItemInfo n = current == null ? null : node(current, nodeId);
        int code = current == null ? 401 : n == null ? 404 : 200;
        if (n != null) {
            for (DevItemInfo o : current.nodes) {
                if (o != n && o.parent_node_id.equals(n.parent_node_id) && o.node_name.equals(name)) {
                    code = 409;
                }
            }
        }
        if (code == 200) {
            n.node_name = name;
            n.vendor_id = usVendorId;
            if (n.conn_mode == 1) {
                n.dev_ip = pAddress;
                n.dev_port = devport;
            } else {
                n.dev_umid = pDevId;
            }
            n.dev_user = user;
            n.dev_passwd = pwd;
            n.stream_type = streamtype;
            if (n.node_type == 1) {
                for (DevItemInfo c : children(current, n)) {
                    copyConnection(n, c);
                }
                resize(current, n, channels);
            } else if (n.node_type == 2) {
                n.dev_ch_no = channels; // a camera's "channels" is its channel index
            }
        }
        reply(h, new ResponseCommon(code));
    }

    public synchronized void modifyChannelCount(String nodeId, String sDevId, int count, Handler h) {
        DevItemInfo n = current == null ? null : node(current, nodeId);
        int code = current == null ? 401 : n == null || n.node_type != 1 ? 404 : count < 1 ? 400 : 200;
        if (code == 200) {
            resize(current, n, count);
        }
        reply(h, new ResponseCommon(code));
    }

    public synchronized void deleteNode(String nodeId, int type, int idType, Handler h) {
        DevItemInfo n = current == null ? null : node(current, nodeId);
        if (n != null) {
            remove(current, n);
        }
        reply(h, new ResponseCommon(current == null ? 401 : n == null ? 404 : 200));
    }

    public synchronized void queryDevList(String s, int a, int b, Handler h) {
        ResponseDevList r = new ResponseDevList();
        r.h = new Header(current == null ? 401 : 200);
        if (current != null) {
            r.b = new ResponseDevList.Body();
            r.b.nodes = new ArrayList<>();
            for (DevItemInfo n : current.nodes) {
                DevItemInfo copy = JSON.parseObject(JSON.toJSONString(n), DevItemInfo.class);
                copy.dev_state = n.node_type == 0 ? 0 : state(identity(n));
                r.b.nodes.add(copy);
            }
        }
        reply(h, r);
    }

    public synchronized void queryDevStates(List<String> umids, Handler h) {
        ResponseDevState r = new ResponseDevState();
        r.h = new Header(current == null ? 401 : 200);
        if (current != null) {
            r.b = new ResponseDevStateBody();
            r.b.devs = new ArrayList<>();
            for (String id : umids) {
                DevState d = new DevState();
                d.dev_id = id;
                d.state = state(id);
                r.b.devs.add(d);
            }
        }
        reply(h, r);
    }

    private static int state(String id) {
        SourceManager.Camera c = SourceManager.find(id);
        return c != null && c.online ? 1 : 0;
    }

    private static String identity(DevItemInfo n) {
        return n.conn_mode == 1 ? n.dev_ip + ":" + n.dev_port : n.dev_umid;
    }

    private static DevItemInfo node(Account a, String id) {
        for (DevItemInfo n : a.nodes) {
            if (n.node_id.equals(id)) {
                return n;
            }
        }
        return null;
    }

    private static List<DevItemInfo> children(Account a, DevItemInfo parent) {
        List<DevItemInfo> list = new ArrayList<>();
        for (DevItemInfo n : a.nodes) {
            if (n.parent_node_id.equals(parent.node_id)) {
                list.add(n);
            }
        }
        return list;
    }

    private static boolean isDvrChild(Account a, DevItemInfo n) {
        DevItemInfo p = node(a, n.parent_node_id);
        return p != null && p.node_type == 1;
    }

    private static void remove(Account a, DevItemInfo n) {
        for (DevItemInfo c : children(a, n)) {
            remove(a, c);
        }
        a.nodes.remove(n);
    }

    private static void copyConnection(DevItemInfo from, DevItemInfo to) {
        to.vendor_id = from.vendor_id;
        to.conn_mode = from.conn_mode;
        to.dev_umid = from.dev_umid;
        to.dev_ip = from.dev_ip;
        to.dev_port = from.dev_port;
        to.dev_user = from.dev_user;
        to.dev_passwd = from.dev_passwd;
        to.stream_type = from.stream_type;
    }

    /** Gives a DVR exactly count camera children, channels 0..count-1, named "<alias>-CH<n>". */
    private void resize(Account a, DevItemInfo dvr, int count) {
        dvr.dev_ch_num = count;
        boolean[] present = new boolean[count];
        for (DevItemInfo c : children(a, dvr)) {
            if (c.dev_ch_no >= count) {
                a.nodes.remove(c);
            } else {
                present[c.dev_ch_no] = true;
            }
        }
        for (int i = 0; i < count; i++) {
            if (!present[i]) {
                DevItemInfo c = new DevItemInfo();
                copyConnection(dvr, c);
                c.node_id = String.valueOf(nextId++);
                c.node_name = dvr.node_name + "-CH" + (i + 1);
                c.parent_node_id = dvr.node_id;
                c.node_type = 2;
                c.dev_ch_num = 1;
                c.dev_ch_no = i;
                a.nodes.add(c);
            }
        }
    }

    // ---- device services ----

    public synchronized void requestSuperPassword(int type, String mac, String time, String email, String area,
                                                  String phone, Handler h) {
        // The server knows a device by its bare MAC, without separators.
        SourceManager.Camera c = mac.matches("[0-9A-Fa-f]{12}") ? SourceManager.find(mac) : null;
        ResponseDeviceSuperPasswordInfo r = new ResponseDeviceSuperPasswordInfo();
        r.h = new Header(c == null ? 404 : type >= 0 && type <= 2 ? 200 : 400);
        if (r.h.e == 200) {
            r.b = new ResponseDeviceSuperPasswordInfo.Body();
            // Type 0 shows the password; 1 and 2 only say it went by e-mail or message.
            r.b.super_password = type == 0 ? c.superPassword : null;
        }
        // For types 1 and 2 no e-mail or message is actually sent; only the reply says it went.
        reply(h, r);
    }

    /** Billing: the cloud-service state of each uid is 0 (nothing paid) unless a test set another. */
    public synchronized void request(String ver, String path, String body, Handler h) {
        ResponseNewBaseDictionary r = new ResponseNewBaseDictionary();
        r.code = !"/iot/uid/date/query".equals(path) ? 404 : current == null ? 401 : 200;
        if (r.code == 200) {
            JSONArray out = new JSONArray();
            for (Object uid : JSON.parseObject(body).getJSONArray("uids")) {
                JSONObject paid = billing.get(String.valueOf(uid));
                out.add(new JSONObject(true).fluentPut("uid", uid)
                        .fluentPut("state", paid == null ? 0 : paid.getIntValue("state"))
                        .fluentPut("expire_date", paid == null ? "" : paid.getString("expire_date")));
            }
            r.data = out;
        }
        reply(h, r);
    }

    /** For tests only: the one way to give a uid a cloud-service state other than unpaid. */
    public synchronized void setCloudServiceState(String uid, int state, String expireDate) {
        billing.put(uid, new JSONObject().fluentPut("state", state).fluentPut("expire_date", expireDate));
    }
}
