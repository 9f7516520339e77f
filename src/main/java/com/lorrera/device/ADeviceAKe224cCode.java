/*
 * Reads a channel's main- and sub-stream video encoding settings from a device, lets the user
 * change them in pick-lists, and writes them back. onCreate reads the channel number and device id
 * from the intent, loads the label arrays, wires the rows and buttons, then calls loadCodeInfo.
 * Loading and saving each run on a new thread: they send a JSON request through the application's
 * PlayerCore.callCustomFunc, parse the reply with fastjson and post a numbered result to
 * messageHandler. On the main thread, messageHandler dismisses the loading dialog and stores,
 * shows or reports the outcome. The onClick dialogs edit the shared codeInfo in place and redraw
 * it, so nothing reaches the device until save is pressed.
 */
package com.lorrera.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cDevCodeInfo;
import com.lorrera.data.Ke224cDevCodeInfoRet;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.TaskRunner;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import lib.player.core.PlayerCore;

/**
 * Serves as the click listener for the five setting rows; the save and back buttons get their own
 * listeners in onCreate.
 */
public class ADeviceAKe224cCode extends AppCompatActivity implements View.OnClickListener {
    private LoadingDialog loadingDialog;
    private AKe224cApplication app;
    /**
     * Kept as a field so the anonymous handler can pass this activity as the context for toasts
     * and the loading dialog.
     */
    Activity activity = this;
    private TextView titleView;
    private TextView channelView;
    private TextView streamView;
    private TextView resolutionView;
    private TextView frameRateView;
    private TextView imageQualityView;
    private TextView audioView;
    /**
     * Index of the stream being viewed and edited. 0 selects the M_ fields in refreshViews and the
     * dialogs, and any other value selects the S_ fields; it also indexes the two-entry
     * streamLabels.
     */
    int selectedStream = 0;
    private String deviceName;
    private String deviceId;

    /**
     * Resolution and quality codes from the device are 1-based, so code n is shown as label n - 1;
     * audioLabels is indexed 0 for a false flag and 1 for a true one.
     */
    String[] resolutionLabels;
    String[] qualityLabels;
    String[] audioLabels;
    /**
     * Null until the first successful load. Only the handler's case 2 assigns it, the pick dialogs
     * change its fields in place, and the save thread reads them.
     */
    Ke224cDevCodeInfo codeInfo;
    /**
     * Read from the "iChNo" extra with a default of 0; both the load and the save request send it
     * as the channel.
     */
    private int channelNo;

    // 0: close, 2: code info loaded, 3: load failed, 4: save succeeded, 5: save failed
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {


            // Runs before the switch, so every result posted by a worker thread hides the dialog
            // that loadCodeInfo or saveCodeInfo showed.
            loadingDialog.dismiss();
            switch (message.what) {

                case 0:
                    finish();
                    break;

                case 2:
                    // obj carries codeRet.Value from the load thread. The views are redrawn for
                    // the current selectedStream, so a stream chosen before the reply arrived
                    // still shows its own fields.
                    codeInfo = (Ke224cDevCodeInfo) message.obj;
                    refreshViews(selectedStream);

                    break;
                case 3:
                    Ke224cShow.fke224ctoast(activity, R.string.getke224cs_failed);
                    break;
                case 4:
                    Ke224cShow.fke224ctoast(activity, R.string.ke224csset_ok);
                    // The screen closes only after a confirmed save; case 5 leaves it open with
                    // the edits kept in codeInfo, so save can be pressed again.
                    finish();
                    break;
                case 5:
                    Ke224cShow.fke224ctoast(activity, R.string.ke224csset_fail);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies one stream's fields from codeInfo into the text views; before the first load only the
     * stream label changes. Example: Channel 0 is shown as 1, and for stream 0, M_Video_Resolution
     * 3 shows resolutionLabels[2] and M_Video_FrameRate 15 shows "15". A resolution or quality
     * code outside 1 to the array length throws ArrayIndexOutOfBoundsException.
     */
    void refreshViews(int stream) {
        streamView.setText(streamLabels[stream]);
        if (codeInfo != null) {
            channelView.setText("" + (codeInfo.Channel + 1));
            if (stream == 0) {
                resolutionView.setText(resolutionLabels[codeInfo.M_Video_Resolution - 1]);
                frameRateView.setText("" + codeInfo.M_Video_FrameRate);
                imageQualityView.setText(qualityLabels[codeInfo.M_Video_Quality - 1]);
                audioView.setText(audioLabels[codeInfo.M_Audio_Enable ? 1 : 0]);
            } else {
                resolutionView.setText(resolutionLabels[codeInfo.S_Video_Resolution - 1]);
                frameRateView.setText("" + codeInfo.S_Video_FrameRate);
                imageQualityView.setText(qualityLabels[codeInfo.S_Video_Quality - 1]);
                audioView.setText(audioLabels[codeInfo.S_Audio_Enable ? 1 : 0]);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_ldev_code);
        channelNo = getIntent().getIntExtra("iChNo", 0);
        streamLabels[0] = getString(R.string.ke224csmaintype);
        streamLabels[1] = getString(R.string.ke224cssubtype);
        resolutionLabels = getResources().getStringArray(R.array.ke224csresolution_type);
        audioLabels = getResources().getStringArray(R.array.ke224cstoggle);
        qualityLabels = getResources().getStringArray(R.array.ke224csquality);

        // The cast requires the application object to be an AKe224cApplication; that object
        // supplies the PlayerCore used by both worker threads.
        app = (AKe224cApplication) getApplicationContext();
        findViewById(R.id.layoutke224cidm_code_2).setOnClickListener(this);
        findViewById(R.id.layoutke224cidm_code_3).setOnClickListener(this);
        findViewById(R.id.layoutke224cidm_code_4).setOnClickListener(this);
        findViewById(R.id.layoutke224cidm_code_5).setOnClickListener(this);
        findViewById(R.id.layoutke224cidm_code_6).setOnClickListener(this);

        findViewById(R.id.btnke224cid_coding_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads selectedStream at click time, but the request built by saveCodeInfo
                // carries both streams' fields anyway.
                saveCodeInfo(selectedStream);
            }
        });

        findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView = findViewById(R.id.tvke224cidtitle);
        channelView = findViewById(R.id.tvke224cidch);
        streamView = findViewById(R.id.tvke224cidstream);
        resolutionView = findViewById(R.id.tvke224cidresolution);
        frameRateView = findViewById(R.id.tvke224cidframe);
        imageQualityView = findViewById(R.id.tvke224cidimage_quality);
        audioView = findViewById(R.id.tvke224cidaudio);

        streamView.setText(streamLabels[selectedStream]);
        deviceName = getIntent().getStringExtra("deviceName");
        deviceId = getIntent().getStringExtra("currentId");

        // Must exist before loadCodeInfo runs, because that method shows the dialog straight away.
        loadingDialog = new LoadingDialog(activity);
        loadCodeInfo(channelNo);
    }

    /**
     * Shows the loading dialog, then on a new thread sends Operation 2, Request_Type 0 and
     * Value.Channel for the given channel. A reply with Result 1 posts message 2 with its Value. A
     * null reply, a null parse result or any other Result posts 3. An empty deviceId skips the
     * request and posts nothing.
     */
    public void loadCodeInfo(final int channel) {
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(deviceId)) {
                    PlayerCore playerCore = app.getPlayerCore();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Operation", 2);
                    jsonObject.put("Request_Type", 0);

                    JSONObject value = new JSONObject();
                    value.put("Channel", channel);
                    jsonObject.put("Value", value);

                    String inputJson = jsonObject.toString();

                    // Blocking call made off the main thread; it returns the device's reply as raw
                    // bytes, or null, which is treated as failure.
                    byte[] retBuf = playerCore.callCustomFunc(deviceId, TaskRunner.CUSTOM_FUNC, inputJson.getBytes());

                    if (retBuf != null) {
                        // The bytes are decoded with the platform default charset. trim removes
                        // leading and trailing characters up to and including space, such as
                        // trailing zero padding, before fastjson parses the text.
                        String resultJson = new String(retBuf).trim();

                        Ke224cDevCodeInfoRet codeRet = JSON.parseObject(resultJson, Ke224cDevCodeInfoRet.class);
                        if (codeRet != null && codeRet.Result == 1) {
                            messageHandler.sendMessage(Message.obtain(messageHandler, 2, codeRet.Value));
                        } else {
                            messageHandler.sendEmptyMessage(3);
                        }

                    } else {
                        messageHandler.sendEmptyMessage(3);
                    }

                }
                super.run();
            }
        }.start();
    }

    /**
     * Sends Request_Type 1 with channelNo and all eight M_ and S_ fields from codeInfo, so one
     * save writes both streams whichever one is shown. Result 1 posts 4 (toast and close), any
     * other Result posts 5, and a null reply posts 3. An empty deviceId or null codeInfo sends
     * nothing.
     */
    public void saveCodeInfo(final int stream) {
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(deviceId)) {
                    if (codeInfo != null) {
                        PlayerCore playerCore = app.getPlayerCore();

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Operation", 2);
                        jsonObject.put("Request_Type", 1);


                        JSONObject value = new JSONObject();
                        value.put("Channel", channelNo);
                        value.put("M_Audio_Enable", codeInfo.M_Audio_Enable);
                        value.put("M_Video_FrameRate", codeInfo.M_Video_FrameRate);
                        value.put("M_Video_Quality", codeInfo.M_Video_Quality);
                        value.put("M_Video_Resolution", codeInfo.M_Video_Resolution);

                        value.put("S_Audio_Enable", codeInfo.S_Audio_Enable);
                        value.put("S_Video_FrameRate", codeInfo.S_Video_FrameRate);
                        value.put("S_Video_Quality", codeInfo.S_Video_Quality);
                        value.put("S_Video_Resolution", codeInfo.S_Video_Resolution);

                        jsonObject.put("Value", value);

                        String inputJson = jsonObject.toString();

                        byte[] retBuf = playerCore.callCustomFunc(deviceId, TaskRunner.CUSTOM_FUNC, inputJson.getBytes());

                        if (retBuf != null) {
                            String resultJson = new String(retBuf).trim();

                            Ke224cDevCodeInfoRet codeRet = JSON.parseObject(resultJson, Ke224cDevCodeInfoRet.class);
                            if (codeRet != null && codeRet.Result == 1) {
                                messageHandler.sendEmptyMessage(4);
                            } else {
                                messageHandler.sendEmptyMessage(5);
                            }

                        } else {
                            messageHandler.sendEmptyMessage(3);
                        }

                    }
                }
                super.run();
            }
        }.start();
    }

    @Override
    public void onClick(View view) {
        // Each row opens a single-choice dialog. Picking an entry writes to codeInfo for the
        // stream current at that moment, redraws, and dismisses the dialog.
        switch (view.getId()) {

            case R.id.layoutke224cidm_code_2: {
                // Stream switching needs no loaded data; it only changes selectedStream and
                // redraws, and the next edit dialogs then target the other stream's fields.
                new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setSingleChoiceItems(streamLabels, selectedStream,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectedStream = which;
                                refreshViews(which);
                                dialog.dismiss();
                            }
                        }).show();
            }
            break;
            case R.id.layoutke224cidm_code_3:
                // If nothing has loaded yet or the main list is null, the click does nothing.
                if (codeInfo != null && codeInfo.M_Resolution_List != null) {
                    if (selectedStream == 0) {
                        // Turns the supported resolution codes into labels. Example:
                        // M_Resolution_List {1, 3} gives {resolutionLabels[0],
                        // resolutionLabels[2]}.
                        final String[] supportedResolutions = new String[codeInfo.M_Resolution_List.length];
                        for (int i = 0; i < codeInfo.M_Resolution_List.length; i++) {
                            supportedResolutions[i] = resolutionLabels[codeInfo.M_Resolution_List[i] - 1];
                        }
                        // Preselects the entry whose label equals the current resolution's label;
                        // if the current code is not in the list, the first entry stays checked.
                        int checkedIndex = 0;
                        for (int i = 0; i < supportedResolutions.length; i++) {
                            if (supportedResolutions[i].equals(resolutionLabels[codeInfo.M_Video_Resolution - 1])) {
                                checkedIndex = i;
                                break;
                            }
                        }
                        new AlertDialog.Builder(this).setSingleChoiceItems(supportedResolutions, checkedIndex,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Maps the picked label back to a code by finding the
                                        // first equal label in resolutionLabels. With the list
                                        // above, picking which = 1 matches i = 2 and stores 3. If
                                        // two labels were equal, the lower index would win.
                                        for (int i = 0; i < resolutionLabels.length; i++) {
                                            if (supportedResolutions[which].equals(resolutionLabels[i])) {
                                                if (selectedStream == 0) {
                                                    codeInfo.M_Video_Resolution = i + 1;
                                                } else {
                                                    codeInfo.S_Video_Resolution = i + 1;
                                                }
                                                break;
                                            }
                                        }
                                        refreshViews(selectedStream);
                                        dialog.dismiss();
                                    }
                                }).show();
                    } else {
                        // Same steps for the sub stream, using S_Resolution_List and
                        // S_Video_Resolution.
                        final String[] supportedResolutions = new String[codeInfo.S_Resolution_List.length];
                        for (int i = 0; i < codeInfo.S_Resolution_List.length; i++) {
                            supportedResolutions[i] = resolutionLabels[codeInfo.S_Resolution_List[i] - 1];
                        }
                        int checkedIndex = 0;
                        for (int i = 0; i < supportedResolutions.length; i++) {
                            if (supportedResolutions[i].equals(resolutionLabels[codeInfo.S_Video_Resolution - 1])) {
                                checkedIndex = i;
                                break;
                            }
                        }
                        new AlertDialog.Builder(this).setSingleChoiceItems(supportedResolutions, checkedIndex,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        for (int i = 0; i < resolutionLabels.length; i++) {
                                            if (supportedResolutions[which].equals(resolutionLabels[i])) {
                                                if (selectedStream == 0) {
                                                    codeInfo.M_Video_Resolution = i + 1;
                                                } else {
                                                    codeInfo.S_Video_Resolution = i + 1;
                                                }
                                                break;
                                            }
                                        }
                                        refreshViews(selectedStream);
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                }
                break;
            case R.id.layoutke224cidm_code_4:
                if (codeInfo == null) {
                    return;
                }
                // Offers the fixed rates "1" to "25". Rate r preselects index r - 1 (15 checks
                // index 14), and picking index which stores which + 1.
                final String[] frames = new String[25];

                for (int i = 0; i < frames.length; i++) {
                    frames[i] = String.valueOf(i + 1);
                }
                int checkedFrame = 0;

                if (selectedStream == 0) {
                    checkedFrame = codeInfo.M_Video_FrameRate - 1;
                } else {
                    checkedFrame = codeInfo.S_Video_FrameRate - 1;
                }

                new AlertDialog.Builder(this).setSingleChoiceItems(frames, checkedFrame,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (selectedStream == 0) {
                                    codeInfo.M_Video_FrameRate = which + 1;
                                } else {
                                    codeInfo.S_Video_FrameRate = which + 1;
                                }
                                refreshViews(selectedStream);
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.layoutke224cidm_code_5:
                if (codeInfo == null) {
                    return;
                }
                int selectQuality = 0;
                if (selectedStream == 0) {
                    // Quality codes are 1-based like resolution: code 2 checks qualityLabels[1],
                    // and picking index which stores which + 1.
                    selectQuality = codeInfo.M_Video_Quality - 1;
                } else {
                    selectQuality = codeInfo.S_Video_Quality - 1;
                }

                new AlertDialog.Builder(this).setSingleChoiceItems(qualityLabels, selectQuality,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (selectedStream == 0) {
                                    codeInfo.M_Video_Quality = which + 1;
                                } else {
                                    codeInfo.S_Video_Quality = which + 1;
                                }
                                refreshViews(selectedStream);
                                dialog.dismiss();
                            }
                        }).show();
                break;

            case R.id.layoutke224cidm_code_6:
                if (codeInfo == null) {
                    return;
                }
                int checkedAudio = 0;
                if (selectedStream == 0) {
                    // The flag maps to index 1 for true and 0 for false; on pick, only index 1
                    // stores true and any other index stores false.
                    checkedAudio = codeInfo.M_Audio_Enable ? 1 : 0;
                } else {
                    checkedAudio = codeInfo.S_Audio_Enable ? 1 : 0;
                }

                new AlertDialog.Builder(this).setSingleChoiceItems(audioLabels, checkedAudio,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (selectedStream == 0) {
                                    codeInfo.M_Audio_Enable = which == 1;
                                } else {
                                    codeInfo.S_Audio_Enable = which == 1;
                                }
                                refreshViews(selectedStream);
                                dialog.dismiss();
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Slot 0 holds the main-stream label and slot 1 the sub-stream label, both filled in onCreate
     * and indexed by selectedStream.
     */
    String streamLabels[] = new String[2];
}
