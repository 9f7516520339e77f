/*
 * Builds an add-node request for the cloud device tree and sends it with add. Two public
 * constructors cover a direct device (ip and port, connection mode PlayerCore.n1) and a P2P device
 * (UMID, PlayerCore.p1, with blank ip, port 0 and vendor 1009). Both fill the same private
 * constructor. add sends every field through WebSocketClient.addNode. It then maps the reply code
 * to 0 or 1 on the caller's handler and shows a toast for 409.
 */
package com.lorrera.device.config;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Player.Source.TFileListNode;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cShow;

import lib.player.core.PlayerCore;

/**
 * Adds a camera (node type 2) or a DVR with its channels (node type 1) to the account's tree on the
 * cloud, under the parent folder when one is given. Reports what 0 on success and 1 on failure to
 * the caller's handler; a 409 reply (alias or device exists) also toasts dev_ke224csexistent.
 */
public class DeviceAdder {
    private final Context context;
    private final boolean isNotDvr;
    private final TFileListNode parentFolder;
    private final Handler handler;
    private final String alias;
    private final int connMode;
    private final String umid;
    private final String ip;
    private final int port;
    private final int vendorId;
    private final int channels;
    private final String user;
    private final String pwd;
    private final int streamType;

    /**
     * A direct device by ip and port.
     */
    public DeviceAdder(Context context, boolean isNotDvr, TFileListNode parentFolder, Handler handler, String alias,
                       String ip, String port, int vendorId, int channels, String user, String pwd, int streamType) {
        // The port arrives as text and is parsed here, so a non-numeric port throws
        // NumberFormatException before anything is sent.
        this(context, isNotDvr, parentFolder, handler, alias, PlayerCore.n1, null, ip, Integer.parseInt(port), vendorId,
                channels, user, pwd, streamType);
    }

    /**
     * A P2P device by UMID.
     */
    public DeviceAdder(Context context, boolean isNotDvr, TFileListNode parentFolder, Handler handler, String alias,
                       String umid, int channels, String user, String pwd, int streamType) {
        this(context, isNotDvr, parentFolder, handler, alias, PlayerCore.p1, umid, "", 0, 1009, channels, user, pwd,
                streamType);
    }

    private DeviceAdder(Context context, boolean isNotDvr, TFileListNode parentFolder, Handler handler, String alias,
                        int connMode, String umid, String ip, int port, int vendorId, int channels, String user,
                        String pwd, int streamType) {
        this.context = context;
        this.isNotDvr = isNotDvr;
        this.parentFolder = parentFolder;
        this.handler = handler;
        this.alias = alias;
        this.connMode = connMode;
        this.umid = umid;
        this.ip = ip;
        this.port = port;
        this.vendorId = vendorId;
        this.channels = channels;
        this.user = user;
        this.pwd = pwd;
        this.streamType = streamType;
    }

    public void add() {
        // Without a parent folder, an empty parent id is sent.
        String parentId = parentFolder == null ? "" : parentFolder.dwNodeId;
        // A non-DVR is sent as node type 2 with one channel whatever count was given; a DVR is
        // sent as type 1 with its own channel count.
        WebSocketClient.getInstance().addNode(parentId, alias, isNotDvr ? 2 : 1, vendorId, connMode, umid, ip, port,
                user, pwd, isNotDvr ? 1 : channels, streamType, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ResponseCommon reply = (ResponseCommon) msg.obj;
                        // When the reply or its header is missing, msg.what stands in as the
                        // status code.
                        int code = (reply == null || reply.h == null) ? msg.what : reply.h.e;
                        if (code == 200) {
                            handler.sendEmptyMessage(0);
                            return;
                        }
                        // A 409 shows the toast and then still reports failure through the same
                        // message 1 as other errors.
                        if (code == 409) {
                            Ke224cShow.fke224ctoast(context, R.string.dev_ke224csexistent);
                        }
                        handler.sendEmptyMessage(1);
                    }
                });
    }
}
