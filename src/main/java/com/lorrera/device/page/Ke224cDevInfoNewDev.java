/*
 * Shows a device's firmware version and build date. Both are fetched by blocking PlayerCore calls
 * on a TaskRunner thread. The lines that succeed are joined into one text, which is appended to
 * the page's infoText on the UI thread.
 */
package com.lorrera.device.page;

import android.os.Bundle;

import com.Player.Source.DevInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardeRio.AKe224cApplication;
import com.lorrera.cctv.lite1.R;
import com.lorrera.device.DevAKe224cPage;
import com.lorrera.device.config.TaskRunner;
import com.lorrera.user.data.Ke224cDevHardInfoRet;

import lib.player.core.PlayerCore;

/**
 * Device information: the firmware version (getDevInfo) and the build date of the hardware info
 * (Operation 7), under what the extras carry.
 */
public class Ke224cDevInfoNewDev extends DevAKe224cPage {
    public Ke224cDevInfoNewDev() {
        super(R.string.dev_ke224cs_info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device ID comes from the "currentId" extra.
        final String deviceId = getIntent().getStringExtra("currentId");
        final PlayerCore core = ((AKe224cApplication) getApplication()).getPlayerCore();
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                final StringBuilder text = new StringBuilder();
                DevInfo devInfo = new DevInfo();
                // A return of 0 is treated as success; any other value adds no version line.
                if (core.getDevInfo(deviceId, devInfo) == 0) {
                    text.append(getString(R.string.dev_ke224cs_version, devInfo.usDevVerNo)).append('\n');
                }
                JSONObject json = new JSONObject();
                json.put("Operation", 7);
                json.put("Request_Type", 0);
                byte[] reply = core.callCustomFunc(deviceId, TaskRunner.CUSTOM_FUNC, json.toString().getBytes());
                // A null reply, or a parse that gives null, skips the build line.
                Ke224cDevHardInfoRet ret = reply == null ? null
                        : JSON.parseObject(new String(reply).trim(), Ke224cDevHardInfoRet.class);
                if (ret != null && ret.Result == 1 && ret.Value != null) {
                    text.append(getString(R.string.dev_ke224cs_build, ret.Value.SYS_Build)).append('\n');
                }
                // Example: if the version is read but the hardware reply has Result 0, only the
                // version line appears. The failure text appears only when both queries fail.
                if (text.length() == 0) {
                    text.append(getString(R.string.getke224cs_failed));
                }
                // Views may be changed only on the UI thread, so the text is handed back there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        infoText.append(text);
                    }
                });
            }
        });
    }
}
