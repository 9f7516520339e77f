/*
 * Settings screen for one play node. It shows rows that open sub-screens for that node and fits
 * them to the device behind it. onResume looks the node up by the "position" extra, hides rows by
 * node kind, and on first use starts two device queries in parallel. A CheckDevInfoThread parses a
 * build date and reports to checkHandler, which opens the remote group and hides rows. A
 * TaskRunner job reads the version number, which sets isOldDevice and can show the event and
 * video-plan rows. Deleting goes through a confirm dialog, a WebSocket call and deleteHandler.
 * deleteHandler also carries the version result back to the main thread.
 */
package com.lorrera.device;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.Player.Source.DevInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cDeletePlayNodeEvent;
import com.lorrera.data.Ke224cDevHardInfo;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.device.config.TaskRunner;
import com.lorrera.device.page.Ke224cDevInfoNewDev;
import com.lorrera.device.page.Ke224cDevTimeNewDev;
import com.lorrera.device.page.Ke224cGeneralEventActivity;
import com.lorrera.device.page.Ke224cVideoPlanActivity;
import com.lorrera.home.common.HomeConstants;
import com.lorrera.user.data.Ke224cDevHardInfoRet;
import com.lorrera.user.web.AKe224cPayYunServiceActivity;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import org.greenrobot.eventbus.EventBus;

import lib.player.core.PlayerCore;
import base.app.core.util.LogUtil;

/**
 * Settings screen for one play node. Each row opens a sub-screen with REQUEST_CODE_MODIFY, and a
 * RESULT_OK result from any of them closes this screen with RESULT_OK too.
 */
public class ModifyKe224cDevice extends AppCompatActivity implements View.OnClickListener {

    /**
     * Non-null once onResume has started a version query for this screen. It is set back to null
     * when the query fails, so the next onResume asks again. On success it keeps the values that
     * getDevInfo filled in.
     */
    private DevInfo devInfo;

    /**
     * Static, so it is shared by every instance of this screen. The check thread replaces it with
     * the parsed Value on a Result of 1, and that Value can be null.
     */
    public static Ke224cDevHardInfo deviceHardInfo = new Ke224cDevHardInfo();

    /**
     * Static, so the expanded or collapsed state of the local group carries over to the next time
     * this screen opens. The remote group starts collapsed on each screen.
     */
    static int localConfigExpanded = 1; //1 展开，0 收缩
    static int remoteConfigExpanded = 0; //1 展开，0 收缩

    /**
     * onKeyDown checks whether this bar is on screen to decide whether a back press only closes
     * the loading layout.
     */
    ProgressBar remoteConfigProgress;

    LinearLayout remoteConfigFrame;
    LinearLayout localConfigFrame;

    ImageView remoteConfigIcon;
    ImageView localConfigIcon;

    /**
     * Written on the main thread inside the runnable posted from onResume, and read by onClick.
     * Until the version arrives it keeps its default of false, so the time row opens
     * Ke224cDevTimeNewDev.
     */
    private volatile boolean isOldDevice;

    /**
     * At most one check thread is started at a time by startCheckThread. Several click handlers
     * test whether it is still alive.
     */
    CheckDevInfoThread checkThread;

    /**
     * Asks the device for its hardware info with callCustomFunc, parses the reply and sends
     * checkHandler one of 1, 0 or -1. In some paths it sends no message at all.
     */
    class CheckDevInfoThread extends Thread {
        @Override
        public void run() {
            // The interrupt flag is read only once, before the request. An interrupt during the
            // blocking call does not stop it.
            if (!currentThread().isInterrupted()) {
                try {
                    // With no device id, nothing is requested and no message is sent.
                    if (ModifyKe224cDevice.this.selectedNode.fke224cgetDeviceId() != null) {

                        PlayerCore playerCore = ModifyKe224cDevice.this.app.getPlayerCore();
                        JSONObject paraJson = new JSONObject();
                        paraJson.put("Operation", 7);
                        paraJson.put("Request_Type", 0);

                        String inputJson = paraJson.toString();

                        // The request is the JSON text as bytes in the platform default charset,
                        // sent on TaskRunner.CUSTOM_FUNC. A null reply counts as failure (-1).
                        byte[] retBuf = playerCore.callCustomFunc(
                                ModifyKe224cDevice.this.selectedNode.fke224cgetDeviceId(), TaskRunner.CUSTOM_FUNC, inputJson.getBytes());

                        if (retBuf != null) {
                            // String.trim drops leading and trailing characters at or below
                            // U+0020, which includes NUL padding, before fastjson parses the text.
                            String resultJson = (new String(retBuf)).trim();

                            Ke224cDevHardInfoRet customResult = JSON.parseObject(resultJson,
                                    Ke224cDevHardInfoRet.class);

                            // Only a Result of exactly 1 is success. A reply that parses to null
                            // or has any other Result sends -1.
                            if (customResult != null && customResult.Result == 1) {

                                deviceHardInfo = customResult.Value;

                                if (deviceHardInfo != null) {
                                    String build = deviceHardInfo.SYS_Build;
                                    if (build != null) {

                                        // For example, "2018-03-28" splits into "2018", "03" and
                                        // "28", and parseInt("03") is 3. Parts are read only as
                                        // far as the short-circuit needs, so "2019" passes on its
                                        // one part. A bare "2018" throws instead, the catch below
                                        // takes it, and no message is sent.
                                        String[] spBuild = build.split("-");

                                        // For example, "2023-02-11" passes on year 2023 > 2018,
                                        // "2018-04-02" on month 4 > 3, "2018-03-28" on day 28,
                                        // and "2018-03-27" does not pass.
                                        if (Integer.parseInt(spBuild[0]) > 2018
                                                || (Integer.parseInt(spBuild[0]) == 2018 && Integer.parseInt(spBuild[1]) > 3)
                                                || (Integer.parseInt(spBuild[0]) == 2018 && Integer
                                                .parseInt(spBuild[1]) == 3 && Integer
                                                .parseInt(spBuild[2]) >= 28)) {
                                            ModifyKe224cDevice.this.checkHandler.sendEmptyMessage(1);

                                        }

                                        // Returns whether or not the date passed. A date that
                                        // fails sends no message, so the loading layout and the
                                        // remote group are left as they were.
                                        return;
                                    }

                                }
                            } else {
                                ModifyKe224cDevice.this.checkHandler.sendEmptyMessage(-1);
                                return;
                            }
                        } else {
                            ModifyKe224cDevice.this.checkHandler.sendEmptyMessage(-1);
                            return;
                        }
                        // Reached when Value or its SYS_Build is null after a successful Result.
                        // Message 0 hides the remote rows that need that info.
                        ModifyKe224cDevice.this.checkHandler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    // Any exception, such as a parse failure, is only printed, and checkHandler
                    // gets no message.
                    e.printStackTrace();
                }
            }
        }
    }


    LinearLayout yunStorageLayout;//云存储

    /**
     * Starts a new thread only if none exists or the last one has finished. A second call while
     * one runs does nothing.
     */
    private void startCheckThread() {
        if (this.checkThread == null || !this.checkThread.isAlive()) {
            this.checkThread = new CheckDevInfoThread();
            this.checkThread.start();
        }
    }

    Ke224cPlayNode selectedNode;

    AKe224cApplication app;
    LinearLayout loadingLayout;
    private LoadingDialog loadingDialog;

    View parametersView;
    View remoteView;
    private View timeView;
    View wifiView;
    View codeView;
    View defenceView;
    private View infoView;

    View detailView;
    TextView nameText;
    View cameraView;
    View netConfigView, generalConfigView, videoConfigView;
    private View setPasswordView;
    private LinearLayout videoPlanLayout;
    private LinearLayout generalEventLayout;
    private int channelNo;

    /**
     * Hides rows by node kind and never shows any back. Since onResume calls this on every resume,
     * a hidden row stays hidden for the life of the screen. A null node changes nothing.
     */
    void showNode(Ke224cPlayNode selectedNode) {
        if (selectedNode != null) {
            // Concatenating with "" turns whatever the name returns into text for the TextView.
            nameText.setText("" + selectedNode.fke224cgetName());
            if (selectedNode.fke224cIsDirectory()) {
                detailView.setVisibility(View.GONE);
            }
            if (selectedNode.fke224cIsDvr()) {
                findViewById(R.id.ll_devider1ke224cid).setVisibility(View.GONE);
                findViewById(R.id.llke224ciddevider4).setVisibility(View.GONE);
                wifiView.setVisibility(View.GONE);
                defenceView.setVisibility(View.GONE);
                cameraView.setVisibility(View.GONE);
                codeView.setVisibility(View.GONE);
            } else if (selectedNode.fke224cisCamera()) {
                // The defence and general event rows stay for a camera only when its node's
                // iConnMode is 2. The general event row is then hidden two lines below for every
                // camera anyway.
                if (selectedNode.node.iConnMode != 2) {
                    defenceView.setVisibility(View.GONE);
                    generalEventLayout.setVisibility(View.GONE);
                }
                videoPlanLayout.setVisibility(View.GONE);
                generalEventLayout.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                setPasswordView.setVisibility(View.GONE);
                netConfigView.setVisibility(View.GONE);
                generalConfigView.setVisibility(View.GONE);
                videoConfigView.setVisibility(View.GONE);
                cameraView.setVisibility(View.GONE);
                findViewById(R.id.llke224ciddevider3).setVisibility(View.GONE);
                findViewById(R.id.llke224ciddevider4).setVisibility(View.GONE);
                findViewById(R.id.llke224ciddevider6).setVisibility(View.GONE);
                findViewById(R.id.llke224ciddevider8).setVisibility(View.GONE);
                findViewById(R.id.llke224ciddevider9).setVisibility(View.GONE);
                infoView.setVisibility(View.GONE);
            }
        }
    }

    int connMode;

    /**
     * These are constant variables, so they can serve as case labels in deleteHandler's switch and
     * as message codes sent to it.
     */
    final public int successCode = 0;
    final public int failureCode = 1;

    /**
     * Created during activity construction on the main thread, so its messages and posted
     * runnables run there. onResume also uses it to deliver the version result to the UI.
     */
    @SuppressLint("HandlerLeak")
    public Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case successCode:
                    Ke224cShow.fke224ctoast(ModifyKe224cDevice.this, R.string.delete_ke224cssuccess);
                    // setResult comes before finish so the caller gets RESULT_OK. The event then
                    // tells other subscribers that a node was removed.
                    ModifyKe224cDevice.this.setResult(RESULT_OK); //返回数据
                    ModifyKe224cDevice.this.finish(); //收到删除成功的通知，直接结束该页面
                    EventBus.getDefault().post(new Ke224cDeletePlayNodeEvent()); //删除成功后，发布删除的事件
                    break;
                case failureCode:
                    Ke224cShow.fke224ctoast(ModifyKe224cDevice.this, R.string.ke224csdelete_failed);
                    break;
            }

            // Runs for both outcomes, and for any other code, so the dialog shown by deleteDevice
            // is always closed.
            loadingDialog.dismiss();
        }
    };

    /**
     * Shows the loading dialog, then asks the server to delete the node by its id (as a decimal
     * string), node type and id_type. The callback Handler turns the reply into successCode or
     * failureCode for deleteHandler.
     */
    void deleteDevice() {

        loadingDialog.show();

        WebSocketClient.getInstance().deleteNode(String.valueOf(this.selectedNode.node.dwNodeId), this.selectedNode.node.iNodeType, this.selectedNode.node.id_type, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseCommon fke224cbody = (ResponseCommon) msg.obj;
                // A null body or a null header counts as failure. Only a header code of 200 counts
                // as success.
                if ((fke224cbody != null) && (fke224cbody.h != null)) {
                    if (fke224cbody.h.e == 200) {
                        ModifyKe224cDevice.this.deleteHandler.sendEmptyMessage(successCode);
                    } else {
                        ModifyKe224cDevice.this.deleteHandler.sendEmptyMessage(failureCode);
                    }
                } else {
                    ModifyKe224cDevice.this.deleteHandler.sendEmptyMessage(failureCode);
                }
                super.handleMessage(msg);
            }
        });
    }


    /**
     * Only the positive button starts the delete. The negative button has a null listener, so it
     * just closes the dialog.
     */
    void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(R.string.ke224csdelete);
        builder.setMessage(getString(R.string.delete_ke224cstips));
        builder.setPositiveButton(R.string.ke224cspositive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDevice();
            }
        });
        builder.setNegativeButton(R.string.ke224csnegative, null);
        builder.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sub-screen that changed or removed the node returns RESULT_OK. Passing it on lets the caller
        // refresh its list.
        if ((requestCode == HomeConstants.REQUEST_CODE_MODIFY) && (resultCode == RESULT_OK)) {
            setResult(RESULT_OK); //返回数据
            finish();
        }
    }

    /**
     * Each row builds an Intent and starts it for REQUEST_CODE_MODIFY. The two group headers only
     * toggle views and leave the intent null. Unknown ids return at once, and a missing node makes
     * every click a no-op.
     */
    @Override
    public void onClick(View v) {
        if (ModifyKe224cDevice.this.selectedNode == null) {
            return;
        }
        Intent intent = null;
        switch (v.getId()) {

            case R.id.layoutke224cidyun_storage://云存储
                intent = new Intent(this, AKe224cPayYunServiceActivity.class);

                intent.putExtra("umid", selectedNode.fke224cumid);
                // The channel sent is the node's zero-based dev_ch_no plus one; for example,
                // channel 0 is sent as 1.
                intent.putExtra("channel", selectedNode.fke224cdev_ch_no + 1);

                break;
            case R.id.ke224cidlayout_m_name://目录名称
                intent = new Intent(this, AddAKe224cDir.class);
                intent.putExtra("currentId", this.selectedNode.node.dwNodeId);
                intent.putExtra("isModify", true);

                break;
            case R.id.ke224cidlayout_m_parameters:
                // If the check thread is still running, the remote group is toggled here before
                // the edit screen opens, so the check thread's later toggle flips it once more.
                if (this.checkThread != null && this.checkThread.isAlive()) {

                    if (this.checkThread.isInterrupted()) {
                        try {
                            checkThread.interrupt();
                            this.checkThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    toggleRemoteConfig();
                }

                intent = new Intent(this, AddAKe224cDevice.class);
                intent.putExtra("currentId", this.selectedNode.node.dwNodeId);
                intent.putExtra("isModify", true);

                break;
            case R.id.layoutke224cidm_camera:
                intent = new Intent(this, DeviceAKe224cParameters.class);

                intent.putExtra("currentId", selectedNode.fke224cgetDeviceId());
                intent.putExtra("isModify", true);

                break;
            case R.id.layoutke224cidm_defence_settings:
                intent = new Intent(this, AlertAKe224cSettings.class);

                intent.putExtra("currentId", selectedNode.fke224cgetDeviceId());
                intent.putExtra("sDevId", selectedNode.node.sDevId);
                intent.putExtra("dwNodeId", selectedNode.node.dwNodeId);
                intent.putExtra("deviceName", selectedNode.fke224cgetName());
                break;
            case R.id.ke224cidlayout_m_remote:
                intent = new Intent(this, RemoteAKe224cSearch.class);

                intent.putExtra("currentId", selectedNode.fke224cgetDeviceId());
                intent.putExtra("title", selectedNode.fke224cgetName());
                break;

            case R.id.ke224cidlayout_m_time:
                // The version flag picks the time screen. Both screens get the same device id and
                // title extras.
                if (isOldDevice) {
                    intent = new Intent(ModifyKe224cDevice.this, DeviceAKe224cTime.class);
                    intent.putExtra("currentId", selectedNode.fke224cgetDeviceId());
                    intent.putExtra("title", selectedNode.fke224cgetName());
                } else {
                    intent = new Intent(ModifyKe224cDevice.this, Ke224cDevTimeNewDev.class);
                    intent.putExtra("currentId", selectedNode.fke224cgetDeviceId());
                    intent.putExtra("title", selectedNode.fke224cgetName());
                }
                break;
            case R.id.layoutke224cidm_wifi:
                intent = new Intent(this, WifiAKe224cList.class);

                intent.putExtra("currentId", this.selectedNode.node.dwNodeId);

                break;

            case R.id.layoutke224cidm_set_password:
                intent = new Intent(this, DeviceAKe224cSetPassword.class);

                intent.putExtra("currentId", selectedNode.fke224cgetDeviceId());
                intent.putExtra("devuser", selectedNode.fke224cdev_user);
                intent.putExtra("nodeId", selectedNode.node.dwNodeId);
                intent.putExtra("deviceName", selectedNode.fke224cgetName());
                break;
            case R.id.layoutke224cidm_code:
                intent = new Intent(this, ADeviceAKe224cCode.class);

                intent.putExtra("currentId", selectedNode.fke224cgetDeviceId());
                intent.putExtra("deviceName", selectedNode.fke224cgetName());
                intent.putExtra("iChNo", channelNo);

                break;
            case R.id.layoutke224cidm_info:

                intent = new Intent(this, Ke224cDevInfoNewDev.class);
                intent.putExtra("currentId", selectedNode.fke224cgetDeviceId());
                intent.putExtra("deviceName", selectedNode.fke224cgetName());
                // The info screen gets the version flag so it can adapt to old devices.
                intent.putExtra("isOldDev", isOldDevice);
                break;
            case R.id.layoutke224cidm_general_event:
                // Old devices get a "not supported" toast and no screen. The video plan row below
                // does the same.
                if (isOldDevice){
                    Ke224cShow.fke224ctoast(this, R.string.dev_ke224csnot_support);
                    return;
                }
                intent = new Intent(this, Ke224cGeneralEventActivity.class);

                intent.putExtra("currentId", selectedNode.fke224cgetDeviceId());
                intent.putExtra("sDevId", selectedNode.node.sDevId);
                intent.putExtra("dwNodeId", selectedNode.node.dwNodeId);

                intent.putExtra("deviceName", selectedNode.fke224cgetName());
                break;
            case R.id.layoutke224cidm_video_plan:
                if (isOldDevice){
                    Ke224cShow.fke224ctoast(this, R.string.dev_ke224csnot_support);
                    return;
                }
                intent = new Intent(this, Ke224cVideoPlanActivity.class);

                intent.putExtra("currentId", selectedNode.fke224cgetDeviceId());
                intent.putExtra("dwNodeId", selectedNode.node.dwNodeId);
                intent.putExtra("iChNo", channelNo);
                break;

            case R.id.ke224cidtitle_dev_remote_config: //远程配置
                // onCreate resets the static flag, so it follows the frame of this screen.
                if (remoteConfigExpanded == 1) {
                    remoteConfigExpanded = 0;
                    remoteConfigFrame.setVisibility(View.GONE);
                    remoteConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.p_ke224cc__ico_group_expand_n));

                } else if (remoteConfigExpanded == 0) {


                    // Opening the group by hand also hides these four rows, every time.
                    // toggleRemoteConfig does not hide them.
                    netConfigView.setVisibility(View.GONE);
                    generalConfigView.setVisibility(View.GONE);
                    videoConfigView.setVisibility(View.GONE);
                    codeView.setVisibility(View.GONE);
                    remoteConfigExpanded = 1;
                    remoteConfigFrame.setVisibility(View.VISIBLE);
                    remoteConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.p_ke224cc__ico_group_expand_h));
                }

                break;
            case R.id.ke224cidtitle_dev_local_config: //本地配置
                // The flag is static, so the state chosen here is how the local group's flag
                // starts on the next instance of this screen.
                if (localConfigExpanded == 1) {
                    localConfigExpanded = 0;
                    localConfigFrame.setVisibility(View.GONE);
                    localConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.p_ke224cc__ico_group_expand_n));

                } else if (localConfigExpanded == 0) {
                    localConfigExpanded = 1;
                    localConfigFrame.setVisibility(View.VISIBLE);
                    localConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.p_ke224cc__ico_group_expand_h));
                }

                break;

                //编码参数
            case R.id.layoutke224cidm_video_config:

                // This screen is started with no extras.
                intent = new Intent(this, ADeviceKe224cVideoConfig.class);

                break;
            case R.id.layoutke224cidm_general_config: // 一般参数
                intent = new Intent(this, DevAKe224cGeneralConfig.class);
                intent.putExtra("currentId", this.selectedNode.node.dwNodeId);

                break;
            case R.id.layoutke224cidm_netconfig: // 网络配置
                intent = new Intent(this, DeviceAKe224cNetConfig.class);
                intent.putExtra("currentId", this.selectedNode.node.dwNodeId);
                break;
            default:
                return;
        }
        // Null only for the two group header cases, which have already done their work.
        if (intent != null) {
            startActivityForResult(intent, HomeConstants.REQUEST_CODE_MODIFY);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_lmodify_device_all);

        // The application holds the PlayerCore used by the check thread and the play node list
        // used in onResume.
        app = (AKe224cApplication) getApplication();
        parametersView = findViewById(R.id.ke224cidlayout_m_parameters);

        remoteView = findViewById(R.id.ke224cidlayout_m_remote);

        wifiView = findViewById(R.id.layoutke224cidm_wifi);

        codeView = findViewById(R.id.layoutke224cidm_code);

        cameraView = findViewById(R.id.layoutke224cidm_camera);
        defenceView = findViewById(R.id.layoutke224cidm_defence_settings);

        infoView = findViewById(R.id.layoutke224cidm_info);
        setPasswordView = findViewById(R.id.layoutke224cidm_set_password);

        timeView = findViewById(R.id.ke224cidlayout_m_time);

        netConfigView = findViewById(R.id.layoutke224cidm_netconfig); //网络配置
        generalConfigView = findViewById(R.id.layoutke224cidm_general_config); //一般参数
        videoConfigView = findViewById(R.id.layoutke224cidm_video_config); //编码参数

        localConfigIcon = (ImageView) findViewById(R.id.ke224cidiv_local_config); //本地配置的展开与收缩
        remoteConfigIcon = (ImageView) findViewById(R.id.ivke224cidremote_config); //远程配置的展开与收缩

        loadingLayout = (LinearLayout) findViewById(R.id.llke224cidshow_pb);
        localConfigFrame = (LinearLayout) findViewById(R.id.ke224cidframe_dev_local_config);
        remoteConfigFrame = (LinearLayout) findViewById(R.id.frameke224ciddev_remote_config);
        remoteConfigProgress = (ProgressBar) findViewById(R.id.pbke224cidremote_config);
        yunStorageLayout = (LinearLayout) findViewById(R.id.layoutke224cidyun_storage);
        yunStorageLayout.setOnClickListener(this);

        detailView = findViewById(R.id.layoutke224cidview);
        nameText = (TextView) findViewById(R.id.titleke224cidname);
        parametersView.setOnClickListener(this);
        remoteView.setOnClickListener(this);

        defenceView.setOnClickListener(this);
        codeView.setOnClickListener(this);

        infoView.setOnClickListener(this);
        wifiView.setOnClickListener(this);
        setPasswordView.setOnClickListener(this);

        timeView.setOnClickListener(this);

        cameraView.setOnClickListener(this);
        netConfigView.setOnClickListener(this);
        generalConfigView.setOnClickListener(this);
        videoConfigView.setOnClickListener(this);


        // The connection mode defaults to PlayerCore.DEFAULT_CONN_MODE and the channel to 0 when
        // the caller passes none. channelNo is sent on to the code and video plan screens.
        connMode = getIntent().getIntExtra("iConnMode", PlayerCore.DEFAULT_CONN_MODE);
        channelNo = getIntent().getIntExtra("iChNo", 0);

        // Created here, before onResume and the delete flow first show it.
        loadingDialog = new LoadingDialog(this); //菊花对话框

        // If the check thread is alive and already marked interrupted, this waits for it to end
        // before finishing. Otherwise the screen finishes at once and the thread keeps running.
        findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if ((ModifyKe224cDevice.this.checkThread != null) && (ModifyKe224cDevice.this.checkThread.isAlive())) {
                    if (ModifyKe224cDevice.this.checkThread.isInterrupted()) {
                        try {
                            ModifyKe224cDevice.this.checkThread.interrupt();
                            ModifyKe224cDevice.this.checkThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                ModifyKe224cDevice.this.finish();
            }
        });


        // Uses the same wait as the back button, then asks for confirmation before any delete
        // request is sent.
        findViewById(R.id.ke224ciddevice_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ModifyKe224cDevice.this.checkThread != null && ModifyKe224cDevice.this.checkThread.isAlive()) {
                    if (ModifyKe224cDevice.this.checkThread.isInterrupted()) {
                        try {
                            checkThread.interrupt();
                            ModifyKe224cDevice.this.checkThread.join();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                confirmDelete();
            }
        });


        // Both headers go through onClick, which toggles their group flag and frame without
        // starting a screen.
        findViewById(R.id.ke224cidtitle_dev_local_config).setOnClickListener(this); //收发本地配置的展开与收缩事件
        findViewById(R.id.ke224cidtitle_dev_remote_config).setOnClickListener(this); //收发远程配置的展开与收缩事件

        // The remote group always starts hidden, and its flag with it, so the version check opens
        // it on every screen.
        remoteConfigFrame.setVisibility(View.GONE); //该帧才是远程配置
        remoteConfigExpanded = 0;


        // These two rows start hidden. onResume shows them once the version query finds a device
        // that is not old.
        generalEventLayout = (LinearLayout) findViewById(R.id.layoutke224cidm_general_event);
        videoPlanLayout = (LinearLayout) findViewById(R.id.layoutke224cidm_video_plan);

        generalEventLayout.setVisibility(View.GONE);
        videoPlanLayout.setVisibility(View.GONE);
        generalEventLayout.setOnClickListener(this);
        videoPlanLayout.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first press of a held key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Blocks the main thread until the check thread ends, but only when the thread is both
            // alive and marked interrupted.
            if ((this.checkThread != null) && (this.checkThread.isAlive()) && (this.checkThread.isInterrupted())) {
                try {
                    this.checkThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // While the remote progress bar is on screen, back only hides the loading layout and
            // remote frame and keeps the screen open. Returning true consumes the key.
            if ((loadingLayout != null) && (this.remoteConfigProgress.isShown())) {
                this.loadingLayout.setVisibility(View.GONE);
                this.remoteConfigFrame.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Receives the check thread's outcome. It always hides the loading layout first, then hides
     * rows by code and toggles the remote group. onCreate leaves that group collapsed, so the
     * toggle opens it unless the user has opened it already.
     */
    Handler checkHandler = new Handler() {
        public void handleMessage(Message msg) {
            ModifyKe224cDevice.this.loadingLayout.setVisibility(View.GONE);
            switch (msg.what) {
                // Code 0 means the hardware info arrived without a usable build date. Net,
                // general, info, video and code rows are hidden.
                case 0:
                    ModifyKe224cDevice.this.netConfigView.setVisibility(View.GONE);
                    ModifyKe224cDevice.this.generalConfigView.setVisibility(View.GONE);
                    ModifyKe224cDevice.this.infoView.setVisibility(View.GONE);

                    videoConfigView.setVisibility(View.GONE);
                    codeView.setVisibility(View.GONE);
                    ModifyKe224cDevice.this.toggleRemoteConfig();
                    break;
                // Code 1 means the build date passed the check, so every remote row stays.
                case 1:
                    ModifyKe224cDevice.this.toggleRemoteConfig();
                    break;
                // Code -1 means the query failed. It hides the time row where code 0 hides the
                // info row.
                case -1:
                    ModifyKe224cDevice.this.netConfigView.setVisibility(View.GONE);
                    ModifyKe224cDevice.this.generalConfigView.setVisibility(View.GONE);
                    ModifyKe224cDevice.this.timeView.setVisibility(View.GONE);
                    videoConfigView.setVisibility(View.GONE);
                    codeView.setVisibility(View.GONE);
                    ModifyKe224cDevice.this.toggleRemoteConfig();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        // The node is looked up again on every resume by its "position" extra. A null result
        // leaves showNode doing nothing, clicks ignored and the version not fetched.
        String selectedNodePos = getIntent().getStringExtra("position");
        this.selectedNode = DeviceConfig.findPlayNode(this.app.getPlayNodes(), selectedNodePos);
        showNode(selectedNode);
        // Runs once per screen while devInfo is null. startCheckThread and the version query both
        // run off the main thread and finish in either order.
        if (this.devInfo == null && this.selectedNode != null) { //界面首次使用，一定要获取一下设备的版本号信息
            this.devInfo = new DevInfo();
            startCheckThread();
            // A separate PlayerCore instance serves the version query. The check thread uses the
            // one held by the application.
            final PlayerCore sdk = new PlayerCore();

            loadingDialog.show(); //获取版本，那么得放菊花
            TaskRunner.execute(new Runnable() {
                @Override
                public void run() {

                    // Runs on a TaskRunner thread and fills devInfo. A result of 0 is success.
                    final int resultCode = sdk.getDevInfo(ModifyKe224cDevice.this.selectedNode.fke224cgetDeviceId(), devInfo);
                    // Posting through deleteHandler moves the UI changes back to the main thread.
                    ModifyKe224cDevice.this.deleteHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (resultCode == 0) {
                                loadingDialog.dismiss();

                                LogUtil.debug("devVersion: " + devInfo.usDevVerNo);

                                // For example, version 534 marks the device old, and 535 or higher
                                // shows the general event and video plan rows.
                                if (devInfo.usDevVerNo < 535) {
                                    ModifyKe224cDevice.this.isOldDevice = true;
                                } else {
                                    ModifyKe224cDevice.this.isOldDevice = false;
                                    generalEventLayout.setVisibility(View.VISIBLE);
                                    videoPlanLayout.setVisibility(View.VISIBLE);
                                }
                            } else {

                                // Cleared so the next onResume queries again. The check thread is
                                // not restarted if it is still alive.
                                ModifyKe224cDevice.this.devInfo = null;
                                ModifyKe224cDevice.this.loadingDialog.dismiss();
                                Ke224cShow.fke224ctoast(ModifyKe224cDevice.this, R.string.get_ke224csdev_version_failed);
                            }
                        }
                    });

                }
            });
        }

        // Called after the node lookup and query start.
        super.onResume();
    }

    /**
     * Flips the remote group between shown and hidden and swaps its header icon to match. Unlike a
     * header click, it hides no rows. Any flag value other than 0 or 1 is left as it is.
     */
    void toggleRemoteConfig() {
        if (remoteConfigExpanded == 0) {
            remoteConfigExpanded = 1;
            this.remoteConfigFrame.setVisibility(View.VISIBLE);
            this.remoteConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.p_ke224cc__ico_group_expand_h));
            return;
        }
        if (remoteConfigExpanded == 1) {
            remoteConfigExpanded = 0;
            this.remoteConfigFrame.setVisibility(View.GONE);
            this.remoteConfigIcon.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.p_ke224cc__ico_group_expand_n));
        }
    }
}
