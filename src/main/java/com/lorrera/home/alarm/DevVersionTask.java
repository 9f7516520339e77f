package com.lorrera.home.alarm;

import lib.player.core.PlayerCore;

import com.Player.Source.DevInfo;

class DevVersionTask implements Runnable {
    final PlayFragment fragment;
    final PlayerCore cameraSdk;
    final DevInfo devInfo;

    DevVersionTask(PlayFragment fragment, PlayerCore cameraSdk, DevInfo devInfo) {
        this.fragment = fragment;
        this.cameraSdk = cameraSdk;
        this.devInfo = devInfo;
    }

    @Override
    public void run() {
        try {
            // Runs off the UI thread. Only the result code is sent back, and the UI is touched in
            // DevVersionResultTask on uiHandler.
            int result = cameraSdk.getDevInfo(fragment.playLayout.fke224ccanvas[fragment.playLayout.fke224cindex].DevId, devInfo);
            fragment.uiHandler.post(new DevVersionResultTask(this, result));
            // The client is released after the result is posted.
            cameraSdk.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
