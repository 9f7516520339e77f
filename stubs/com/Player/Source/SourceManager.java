// Stand-in for the camera vendor SDK's source manager: the simulated cameras (no network), seeded from vendor-seed.json.
package com.Player.Source;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceManager {
    private static JSONObject seed;
    private static List<Camera> cameras;

    /**
     * Both arguments are ignored here, unlike the vendor SDK, which works with real cameras over
     * the network: this stub opens no connection and only loads the simulated cameras from the
     * vendor-seed.json resource on the class path.
     */
    public static void init(Context context, String path) {
        cameras();
    }

    /** The data file shared by the camera and cloud stand-ins. */
    public static synchronized JSONObject seed() {
        if (seed == null) {
            try (InputStream in = SourceManager.class.getClassLoader().getResourceAsStream("vendor-seed.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                seed = JSON.parseObject(out.toString("UTF-8"));
            } catch (Exception e) {
                throw new IllegalStateException("vendor-seed.json missing from the class path", e);
            }
        }
        return seed;
    }

    private static synchronized List<Camera> cameras() {
        if (cameras == null) {
            cameras = seed().getJSONArray("cameras").toJavaList(Camera.class);
        }
        return cameras;
    }

    /** The cameras a LAN search finds: the online ones reached directly by ip:port. */
    public static List<Camera> searchLan() {
        List<Camera> found = new ArrayList<>();
        for (Camera c : cameras()) {
            if (c.online && c.ip != null) {
                found.add(c);
            }
        }
        return found;
    }

    /** Finds a camera by connection string, UMID, "ip:port" or MAC address (with or without separators). */
    public static Camera find(String key) {
        if (key == null) {
            return null;
        }
        String ip = TFileListNode.param(key, "Ip");
        String umid = TFileListNode.param(key, "Umid");
        if (ip != null) {
            key = ip + ":" + TFileListNode.param(key, "Port");
        } else if (umid != null) {
            key = umid;
        }
        String mac = key.replace("-", "").replace(":", "");
        for (Camera c : cameras()) {
            if (key.equalsIgnoreCase(c.umid) || key.equals(c.ip + ":" + c.port)
                    || mac.equalsIgnoreCase(c.mac.replace(":", ""))) {
                return c;
            }
        }
        return null;
    }

    /** 0 when the connection string opens a camera channel, else -112 offline, -101 user, -102 password, -111 channel. */
    public static int check(String conn) {
        Camera c = find(conn);
        return c == null ? -112 : c.check(conn);
    }

    public static class Camera {
        public String umid;
        public String ip;
        public int port;
        public String user;
        public String password;
        public int channels;
        public int version;
        public String mac;
        public boolean online;
        public String superPassword;
        public String build;
        public int talk;
        private int restarts;
        private final Map<Integer, JSONObject> encoding = new HashMap<>();
        private final Map<Integer, Integer> alarmOut = new HashMap<>();

        public int check(String conn) {
            if (!online) {
                return -112;
            }
            if (!user.equals(TFileListNode.param(conn, "User"))) {
                return -101;
            }
            String pwd = TFileListNode.param(conn, "Pwd");
            if (!password.equals(pwd == null ? "" : pwd)) {
                return -102;
            }
            int ch = TFileListNode.intParam(conn, "Channel", 0);
            return ch < 0 || ch >= channels ? -111 : 0;
        }

        /** Answers one custom-function request {"Operation","Request_Type","Value"} with {"Result","Value"}. */
        public synchronized String custom(String json) {
            JSONObject req = JSON.parseObject(json.trim());
            boolean write = req.getIntValue("Request_Type") == 1;
            JSONObject in = req.getJSONObject("Value");
            if (in == null) {
                in = new JSONObject();
            }
            int ch = in.getIntValue("Channel");
            JSONObject value = new JSONObject();
            boolean ok = ch >= 0 && ch < channels;
            switch (req.getIntValue("Operation")) {
                case 2: // encoding of one channel, both streams
                    if (ok) {
                        JSONObject enc = encoding(ch);
                        if (write) {
                            ok = supports(enc, "M_", in) && supports(enc, "S_", in);
                            for (String k : in.keySet()) {
                                if (ok && (k.contains("_Video_") || k.contains("_Audio_"))) {
                                    enc.put(k, in.get(k));
                                }
                            }
                        }
                        value = enc;
                    }
                    break;
                case 7: // hardware info
                    value.put("SYS_Build", build);
                    ok = !write;
                    break;
                case 21: // video plan of one channel, read only: general recording all day, every day
                    ok = ok && !write;
                    if (ok) {
                        JSONArray week = new JSONArray();
                        for (int day = 0; day < 7; day++) {
                            JSONObject s = new JSONObject();
                            s.put("ena_general", 1);
                            s.put("ena_motion", 0);
                            s.put("ena_inputalarm", 0);
                            s.put("ena_analyalarm", 0);
                            s.put("start_time", 0);
                            s.put("end_time", 86400);
                            week.add(new JSONObject().fluentPut("Schedule", new JSONArray().fluentAdd(s)));
                        }
                        value.put("Channel", ch);
                        value.put("Plan", new JSONArray().fluentAdd(new JSONObject().fluentPut("WeekSect", week)));
                    }
                    break;
                case 105: // alarm outputs: 0 off, 1 auto, 2 on
                    if (write) {
                        int enable = in.getIntValue("Enable");
                        ok = ok && enable >= 0 && enable <= 2;
                        if (ok) {
                            alarmOut.put(ch, enable);
                        }
                    } else {
                        ok = true;
                    }
                    JSONArray list = new JSONArray();
                    for (int i = 0; i < channels; i++) {
                        Integer e = alarmOut.get(i);
                        list.add(new JSONObject().fluentPut("Channel", i).fluentPut("Enable", e == null ? 0 : e));
                    }
                    value.put("Channels", list);
                    break;
                case 6: // restart: counts the restarts of this camera
                    ok = write;
                    if (ok) {
                        // A restart here only raises this counter: the simulated camera stays
                        // online and keeps answering at once, while a real device drops its
                        // connections until it has started again.
                        restarts++;
                    }
                    break;
                case 109: // talk abilities, one flag per channel
                    ok = !write;
                    JSONArray flags = new JSONArray();
                    for (int i = 0; i < channels; i++) {
                        flags.add(talk);
                    }
                    value.put("Talk_Local", flags);
                    value.put("Talk_Radio", flags);
                    value.put("Talk_Front_End", flags);
                    break;
                default:
                    ok = false;
            }
            JSONObject res = new JSONObject();
            res.put("Result", ok ? 1 : 0);
            if (ok) {
                res.put("Value", value);
            }
            return res.toJSONString();
        }

        private JSONObject encoding(int ch) {
            JSONObject e = encoding.get(ch);
            if (e == null) {
                // Newer firmware offers one more main-stream resolution.
                int[] main = version >= 535 ? new int[]{1, 2, 3} : new int[]{1, 2};
                e = new JSONObject(true);
                e.put("Channel", ch);
                e.put("M_Video_Resolution", main.length);
                e.put("M_Video_FrameRate", 25);
                e.put("M_Video_Quality", 2);
                e.put("M_Audio_Enable", talk == 1);
                e.put("M_Resolution_List", main);
                e.put("S_Video_Resolution", 1);
                e.put("S_Video_FrameRate", 15);
                e.put("S_Video_Quality", 3);
                e.put("S_Audio_Enable", false);
                e.put("S_Resolution_List", new int[]{1, 2});
                encoding.put(ch, e);
            }
            return e;
        }

        private static boolean supports(JSONObject enc, String stream, JSONObject in) {
            Integer res = in.getInteger(stream + "Video_Resolution");
            if (res == null) {
                return true;
            }
            for (int r : (int[]) enc.get(stream + "Resolution_List")) {
                if (r == res) {
                    return true;
                }
            }
            return false;
        }
    }
}
