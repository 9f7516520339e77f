/*
 * Remote playback screen for one device, with a back button, a one-canvas Ke224cPlayBackLayout and
 * a Ke224cSeekTimeBar. start reads "currentId" and "title" from the intent and looks up the
 * matching node among the application's play nodes. It then plays the range held in
 * RemoteSearchFragment's static startTime and endTime. onDestroy stops the layout before the
 * activity is torn down.
 */
package com.lorrera.device;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Player.Source.TDateTime;
import com.Player.Source.TFileListNode;
import com.Player.Source.TVideoFile;
import com.gardeRio.AKe224cApplication;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cPlayBackLayout;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cVideoListResult;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.device.config.Ke224cSeekTimeBar;
import com.lorrera.home.alarm.RemoteSearchFragment;

import java.util.List;

/**
 * Remote playback by time: plays the device "currentId" (titled "title") over the remote search's
 * range, RemoteSearchFragment.startTime to endTime, on one canvas with its timeline.
 */
public class RemoteAKe224cPlay extends AppCompatActivity {
    Ke224cPlayBackLayout playLayout;
    Ke224cSeekTimeBar seekBar;
    Ke224cPlayNode node;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_pb_remote_play);
        findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playLayout = (Ke224cPlayBackLayout) findViewById(R.id.playke224cidlayout);
        seekBar = (Ke224cSeekTimeBar) findViewById(R.id.ke224cidseekbar);
        // One canvas per page, since only a single device is played.
        playLayout.fke224csetOnePageNum(1);
        start();
    }

    void start() {
        setDevice(getIntent().getStringExtra("currentId"), getIntent().getStringExtra("title"));
        // The range comes from static fields, so the search screen must have set them before this
        // activity starts; no records are passed.
        play(RemoteSearchFragment.startTime, RemoteSearchFragment.endTime, null);
    }

    /** The device is one of the application's nodes; deviceId is its connection string. */
    void setDevice(String deviceId, String title) {
        ((TextView) findViewById(R.id.tvke224cidtitle)).setText(title);
        node = DeviceConfig.findPlayNode(((AKe224cApplication) getApplication()).getPlayNodes(), deviceId);
    }

    /** Plays the range on the node's own stream, with records (may be null) on the timeline. */
    void play(TDateTime start, TDateTime end, List<TVideoFile> records) {
        Ke224cVideoListResult result = new Ke224cVideoListResult();
        result.multiData = records;
        // The stream number is read from the node's own connection string: "...DevStreamNo=1"
        // gives 1, and a missing key gives 0.
        int stream = TFileListNode.intParam(node.fke224cgetDeviceId(), "DevStreamNo", 0);
        playLayout.fke224ciniteData(node, start, end, seekBar, stream, result);
        // Data must be set by fke224ciniteData before playback starts, which is why the two calls
        // come in this order.
        playLayout.fke224cplayBack();
    }

    @Override
    protected void onDestroy() {
        // Stopping before super.onDestroy ends the playback while the layout is still attached.
        playLayout.fke224cstopRun();
        super.onDestroy();
    }
}
