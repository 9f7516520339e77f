/*
 * Background thread that asks one device to restart. The two public constructors build a UMID or
 * an ip:port connection string on channel 0, main stream. run sends a JSON request through the
 * application's player core custom-function call. It then parses the reply into
 * Ke224cRestartInfoRet and posts the result to the caller's handler.
 */
package com.lorrera.device;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardeRio.AKe224cApplication;
import com.lorrera.device.config.TaskRunner;
import com.lorrera.user.data.Ke224cRestartInfoRet;

/**
 * Sends the restart command (Operation 6, Request_Type 1) to a device by UMID or by ip:port. Posts
 * what 1 with the Ke224cRestartInfoRet when the device answers, and what 0 when it does not.
 */
public class DeviceRestartThread extends Thread {
    public static final int OPERATION_RESTART = 6;
    private final Context context;
    private final String connParams;
    private final Handler handler;

    public DeviceRestartThread(Context context, boolean isDirect, String umid, String user, String password,
                               Handler handler) {
        // Example: umid "U1", user "u", password "p" gives
        // "Umid=U1,User=u,Pwd=p,Channel=0,DevStreamNo=0".
        this(context, "Umid=" + umid + ",User=" + user + ",Pwd=" + password + ",Channel=0,DevStreamNo=0", handler);
    }

    public DeviceRestartThread(Context context, boolean isDirect, String ip, int port, String user, String password,
                               Handler handler) {
        this(context, "Ip=" + ip + ",Port=" + port + ",User=" + user + ",Pwd=" + password
                + ",Channel=0,DevStreamNo=0", handler);
    }

    private DeviceRestartThread(Context context, String connParams, Handler handler) {
        // The application context is kept so the thread holds no Activity; run casts it to
        // AKe224cApplication to reach the player core.
        this.context = context.getApplicationContext();
        this.connParams = connParams;
        this.handler = handler;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        json.put("Operation", OPERATION_RESTART);
        json.put("Request_Type", 1);
        // The reply is awaited on this thread, so callers must start() the thread and not call
        // run() on the main thread.
        byte[] reply = ((AKe224cApplication) context).getPlayerCore()
                .callCustomFunc(connParams, TaskRunner.CUSTOM_FUNC, json.toString().getBytes());
        Ke224cRestartInfoRet ret = reply == null ? null
                : JSON.parseObject(new String(reply).trim(), Ke224cRestartInfoRet.class);
        // Both a null reply and a null parse result end up as what 0 with no object attached.
        if (ret != null) {
            handler.obtainMessage(1, ret).sendToTarget();
        } else {
            handler.sendEmptyMessage(0);
        }
    }
}
