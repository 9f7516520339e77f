/*
 * Sends an alarm request through the shared WebSocketClient and reports the outcome on the
 * caller's handler. Call setAction before send: the default action is 0, and send does nothing for
 * any action other than ACTION_CANCEL_ALL.
 */
package com.lorrera.device.config;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;

/**
 * Alarm request to the cloud server. Only action 4 (cancel all alarms of the account) is used, and
 * it needs none of the device arguments. The caller's handler gets what 0 on success, 1 on failure.
 */
public class AlarmRequest {
    public static final int ACTION_CANCEL_ALL = 4;
    private final Handler handler;
    private int action;

    /**
     * Only the handler is kept; the other arguments are accepted and ignored.
     */
    public AlarmRequest(Context context, String devId, String alarmId, Object data, Handler handler) {
        this.handler = handler;
    }

    public AlarmRequest setAction(int action) {
        this.action = action;
        return this;
    }

    /**
     * For any other action nothing is sent and the handler gets no message at all.
     */
    public void send() {
        if (action != ACTION_CANCEL_ALL) {
            return;
        }
        // The reply handler runs on the caller handler's looper, so the result arrives on the same
        // thread the caller listens on.
        WebSocketClient.getInstance().cancelAllAlarms(new Handler(handler.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ResponseCommon reply = (ResponseCommon) msg.obj;
                // A missing reply counts as failure; only a reply whose h.e is 200 sends 0.
                handler.sendEmptyMessage(reply != null && reply.h.e == 200 ? 0 : 1);
            }
        });
    }
}
