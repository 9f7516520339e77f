/*
 * Runs blocking work on one shared cached thread pool and sends JSON commands to a device through
 * the application's PlayerCore. sendCommand runs callCustomFunc on a pool thread, then posts
 * either a DevResponse or a failure code to the listener through the caller's Handler.
 */
package com.lorrera.device.config;

import android.os.Handler;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.alibaba.fastjson.JSON;
import com.gardeRio.AKe224cApplication;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.data.Ke224cIModel1;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.player.core.PlayerCore;

/**
 * Background work: one shared executor, device commands and JSON parsing.
 */
public class TaskRunner {
    /** Custom-function code of the device's JSON commands ({"Operation":n,"Request_Type":0|1,...}). */
    public static final int CUSTOM_FUNC = 0x10203;
    /**
     * A cached pool starts a new thread when none is idle and reuses idle ones, so several slow
     * device calls run side by side instead of waiting in a queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final TaskRunner INSTANCE = new TaskRunner();

    public static TaskRunner getInstance() {
        return INSTANCE;
    }

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Sends a JSON command to the device off the UI thread through the app's player core. The reply
     * (trimmed JSON) goes to listener.onSucceed on the handler; no reply gives
     * onFailed(R.string.core_command_failed).
     */
    public static void sendCommand(final String devId, final byte[] payload, final Handler handler,
                                   final Ke224cIModel1.ResultListener<DevResponse, Integer> listener) {
        execute(new Runnable() {
            @Override
            public void run() {
                // Ke224cConfig.fke224cappContext must already hold the AKe224cApplication when the
                // task runs, or this cast fails on the pool thread.
                PlayerCore core = ((AKe224cApplication) Ke224cConfig.fke224cappContext).getPlayerCore();
                final byte[] reply = core.callCustomFunc(devId, CUSTOM_FUNC, payload);
                // The handler decides which thread the listener runs on. A Handler created on the
                // main thread, such as one made in an activity's onCreate, delivers there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reply == null) {
                            listener.onFailed(R.string.core_command_failed);
                            return;
                        }
                        DevResponse response = new DevResponse();
                        // The bytes are decoded with the platform default charset and trimmed, so
                        // leading or trailing whitespace does not reach the JSON parser.
                        response.responseJson = new String(reply).trim();
                        // ret is always 0 on this path, so failures show only through onFailed.
                        response.ret = 0;
                        listener.onSucceed(response);
                    }
                });
            }
        });
    }

    /**
     * This is an instance method and is reached through getInstance.
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
