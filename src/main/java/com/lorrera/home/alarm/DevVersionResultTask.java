package com.lorrera.home.alarm;

import base.app.core.util.LogUtil;

import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cShow;

class DevVersionResultTask implements Runnable {
    final DevVersionTask devVersionTask;
    final int result;

    DevVersionResultTask(DevVersionTask devVersionTask, int result) {
        this.devVersionTask = devVersionTask;
        this.result = result;
    }

    @Override
    public void run() {
        // Result 0 means the query worked. Versions below 536 start talk with the no-argument
        // call, while newer ones query abilities first. Every path dismisses the loading dialog.
        if (result == 0) {
            devVersionTask.fragment.loadingDialog.dismiss();
            LogUtil.debug("devVersion: " + devVersionTask.devInfo.usDevVerNo);
            if (devVersionTask.devInfo.usDevVerNo < 536) {
                devVersionTask.fragment.isRequestingVersion = true;
                devVersionTask.fragment.playLayout.setPPTNoRecorderCollect();
            } else {
                devVersionTask.fragment.isRequestingVersion = false;
                devVersionTask.fragment.requestDevAbilityLevel();
            }

        } else {
            devVersionTask.fragment.loadingDialog.dismiss();
            Ke224cShow.fke224ctoast(devVersionTask.fragment.getActivity(), R.string.get_ke224csdev_version_failed);
            devVersionTask.fragment.resetPlayIcons();
        }
    }
}
