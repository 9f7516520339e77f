/*
 * Lets the user add a camera or DVR to the stored device list, or edit a stored one, identified
 * either by the id field (P2P mode) or by IP and port (direct mode). onCreate reads the intent
 * extras and binds the form; in edit mode it also fills and locks the form from the chosen node.
 * The add button then takes one of two routes. When adding, addP2pDevice or addDirectDevice
 * validates the form and hands it, with resultHandler, to DeviceAdder. When editing, checkInput
 * copies the form into devNodeInfo and modifyDevice sends it through WebSocketClient, whose
 * callbacks post to resultHandler, which toasts and finishes on success. addMode, channelCount and
 * streamType are shared by these steps and are also updated by the search, stream picker and QR
 * scanner screens through onActivityResult.
 */
package com.lorrera.device;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import lib.player.core.PlayerCore;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.Player.Source.TDevNodeInfor;
import com.Player.Source.TFileListNode;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.DeviceAdder;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.device.config.Ke224cSearchDeviceInfo;
import com.lorrera.device.config.Ke224cWifiAdmin;
import com.lorrera.device.config.PermissionHelper;
import com.lorrera.home.CustomAKe224cCaptureActivity;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own listener for the add-mode radio group, the channel tiles, the Wi-Fi dialog
 * buttons and the SSID spinner, so onClick and onCheckedChanged switch on view ids.
 */
public class AddAKe224cDevice  extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * The six channel tiles; updateChannelSelection swaps their backgrounds so the tile matching
     * channelCount differs from the rest.
     */
    private TextView oneChannelView;
    private TextView fourChannelView;
    private TextView eightChannelView;
    private TextView sixteenChannelView;
    private TextView twentyFourChannelView;
    private TextView thirtyTwoChannelView;
    /**
     * Labels beside the DVR check box; their two text colours swap whenever the box changes state.
     */
    private TextView p2pLabelView;
    private TextView directLabelView;
    private RelativeLayout channelLayout;
    private LinearLayout dvrLayout;
    private LinearLayout channelGroupLayout;
    /**
     * When checked, the add paths send channelCount as the channel number and pass false as
     * DeviceAdder's first flag; when unchecked the channel number stays 0.
     */
    private CheckBox dvrCheckBox;
    AKe224cApplication app;
    View p2pView, directView;
    RadioGroup addModeGroup;
    private TextView titleView;
    private Button qrButton;
    /**
     * Read from the isModify extra; true means edit mode, in which editingNode and devNodeInfo are
     * filled and the add paths are not used.
     */
    private boolean isModify;
    private Ke224cPlayNode editingNode;
    private EditText aliasEdit;
    private EditText umidEdit, usernameEdit, passwordEdit, portEdit, ipEdit;
    private LoadingDialog loadingDialog;
    private TextView streamText;
    private TextView vendorText;
    private LoadingDialog connectingDialog;
    /**
     * Set only in edit mode from the edited node; checkInput writes the form into it and
     * modifyDevice sends it.
     */
    public TDevNodeInfor devNodeInfo;
    /**
     * Static, so it is shared by every instance; onCreate refreshes it, and the QR button acts on
     * 1 (scan), 0 (ask) or any other value (note toast).
     */
    private static int cameraPermissionState = -100;

    /**
     * Built lazily by showLoading and reused by the restart button and the Wi-Fi scan;
     * restartHandler and WifiScanTask dismiss it.
     */
    private LoadingDialog wifiLoadingDialog;
    private Dialog wifiDialog;
    private Spinner ssidSpinner;
    private EditText wifiPasswordEdit;
    private ArrayAdapter<String> ssidAdapter;
    private CheckBox showPasswordCheck;
    private Button wifiSureButton, wifiCancelButton;
    /**
     * Kept current by onItemSelected; the Wi-Fi dialog's confirm button reads this field, not the
     * spinner.
     */
    private String selectedSsid;


    /**
     * Folder id from the currentParent extra, looked up with DeviceConfig.findParentNode when
     * adding; if no node is found, no folder is passed on.
     */
    String parentId = "";
    /**
     * 1 shows the sub-stream label and any other value the main-stream label; starts at 1 and is
     * replaced by the stream picker or by the edited node.
     */
    int streamType = 1;
    int addMode = 0;// 0:p2p ,1:direct
    /**
     * From the channels extra; 0 turns off the upper bound check in both add paths.
     */
    int maxChannels = 0;
    /**
     * The chosen channel count; updateChannelSelection writes it, so onCreate's call with 4 makes
     * 4 the add-mode default.
     */
    int channelCount = 1;
    /**
     * Every outcome ends here: 0 and 1 report an add, 2 and 3 an edit. Codes 0 and 2 set RESULT_OK
     * and finish the screen. Cases 2 and 3 also dismiss loadingDialog, which the add button
     * creates just before modifyDevice.
     */
    @SuppressLint("HandlerLeak")
    public Handler resultHandler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    Ke224cShow.fke224ctoast(AddAKe224cDevice.this, R.string.ke224csadd_success);
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 1:
                    Ke224cShow.fke224ctoast(AddAKe224cDevice.this, R.string.ke224csadd_failed);
                    break;
                case 2:

                    loadingDialog.dismiss();
                    Ke224cShow.fke224ctoast(AddAKe224cDevice.this,R.string.modify_ke224cssuccess);
                    setResult(RESULT_OK);
                    finish();
                    break;
                case 3:
                    loadingDialog.dismiss();
                    Ke224cShow.fke224ctoast(AddAKe224cDevice.this,R.string.modify_ke224csconnect_fail);
                    break;
            }
            // Runs for every code, including 2 and 3 where connectingDialog was not shown;
            // dismissing a dialog that is not showing does nothing.
            connectingDialog.dismiss();
        }
    };

    /**
     * Creates the dialog once, then only changes its message, so a second call while it is up just
     * updates the text instead of stacking dialogs.
     */
    public void showLoading(String hint) {
        if (wifiLoadingDialog == null) {
            wifiLoadingDialog = new LoadingDialog(this);
            wifiLoadingDialog.setCanceledOnTouchOutside(false);
        }

        wifiLoadingDialog.setMessage(hint);

        if (!wifiLoadingDialog.isShowing()) {
            wifiLoadingDialog.show();
        }
    }


    /**
     * Expects checkInput to have run, so devNodeInfo holds the edited fields. For a DVR whose
     * chosen count differs from dev_ch_num it first sends modifyChannelCount, then always sends
     * modifyDeviceInfo. Each callback posts 2 when the response's h.e is 200 and 3 otherwise, so
     * with both requests resultHandler can receive two messages.
     */
    @SuppressLint("HandlerLeak")
    public void modifyDevice() {
        devNodeInfo.streamtype = streamType;

        WebSocketClient webSocketClient = WebSocketClient.getInstance();
        TFileListNode fileListNode = editingNode.node;

        if (editingNode.fke224cIsDvr()) {
            // Example: a DVR stored with 8 channels and 16 picked sends 16 here; picking 8 again
            // skips this request.
            if (channelCount != editingNode.dev_ch_num) {
                webSocketClient.modifyChannelCount(fileListNode.dwNodeId, fileListNode.sDevId,
                        channelCount, new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                ResponseCommon responseCommon = (ResponseCommon) msg.obj;
                                // A missing response or a missing h counts as failure, the same as
                                // any code other than 200.
                                if (responseCommon == null || responseCommon.h == null) {
                                    resultHandler.sendEmptyMessage(3);
                                } else {
                                    if (responseCommon.h.e == 200) {
                                        resultHandler.sendEmptyMessage(2);
                                    } else {
                                        resultHandler.sendEmptyMessage(3);
                                    }
                                }
                                super.handleMessage(msg);
                            }
                        });
            }
        }
        // 修改服务器设备
        int channelNumber = editingNode.fke224cisCamera() ? devNodeInfo.iChNo : channelCount;
        // channelNumber, computed just above, keeps the stored iChNo for cameras and uses
        // channelCount for every other node, so a DVR's new count also reaches this request.
        webSocketClient.modifyDeviceInfo(String.valueOf(fileListNode.dwNodeId),
                devNodeInfo.sNodeName,
                fileListNode.iNodeType,
                fileListNode.id_type,
                fileListNode.usVendorId,
                devNodeInfo.pDevId,
                devNodeInfo.pAddress,
                devNodeInfo.devport,
                devNodeInfo.pDevUser,
                devNodeInfo.pDevPwd,
                channelNumber,
                devNodeInfo.streamtype, "", 1, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ResponseCommon responseCommon = (ResponseCommon) msg.obj;
                        if (responseCommon == null || responseCommon.h == null) {
                            resultHandler.sendEmptyMessage(3);
                        } else {
                            if (responseCommon.h.e == 200) {
                                resultHandler.sendEmptyMessage(2);
                            } else {
                                resultHandler.sendEmptyMessage(3);
                            }
                        }
                        super.handleMessage(msg);
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                String deviceName = data.getStringExtra("deviceName");
                String umid = data.getStringExtra("umid");
                // The search screen returns the picked device's name, id and node; ip, port and id
                // are always overwritten, but the alias only when empty, so a typed alias
                // survives.
                Ke224cSearchDeviceInfo ke224cDeviceInfo = (Ke224cSearchDeviceInfo) data.getSerializableExtra("node");
                ipEdit.setText("" + ke224cDeviceInfo.fke224csIpaddr_1);
                portEdit.setText("" + ke224cDeviceInfo.fke224ciDevPort);
                umidEdit.setText(umid);
                if(TextUtils.isEmpty(aliasEdit.getText().toString())){
                    aliasEdit.setText(deviceName);
                }
                // A reported count outside 1, 4, 8, 16, 24 and 32 still sets channelCount but
                // highlights no new tile.
                updateChannelSelection(ke224cDeviceInfo.fke224cusChNum);
            } else if (requestCode == 2) {
                // The default of 1 keeps the sub stream if the extra is absent.
                streamType = data.getIntExtra("stream", 1);
                if (streamType == 1) {
                    streamText.setText(getString(R.string.ke224cssubtype));
                } else {
                    streamText.setText(getString(R.string.ke224csmaintype));
                }
            } else if (requestCode == IntentIntegrator.REQUEST_CODE) {
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (result != null && result.getContents() != null) {
                    String qrContent = result.getContents();
                    // Rejects content over 32 characters or containing ':', '/' or '@', the same
                    // rule the add paths and checkInput apply to typed ids; for example a scanned
                    // URL fails on ':'.
                    if (qrContent.length() > 32 || hasIllegalChars(qrContent)) {
                        Ke224cShow.fke224ctoast(getApplicationContext(), getResources().getString(R.string.scan_ke224cserror));
                        return;
                    }
                    umidEdit.setText(qrContent);
                    // In edit mode the alias is never replaced by scanned content.
                    if(!isModify&&TextUtils.isEmpty(aliasEdit.getText().toString())){
                        aliasEdit.setText(qrContent);
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbke224ciddirect) {
            addMode = 1;
            p2pView.setVisibility(View.GONE);
            directView.setVisibility(View.VISIBLE);
        } else {
            addMode = 0;
            p2pView.setVisibility(View.VISIBLE);
            directView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ckke224cidoneC:
                channelCount = 1;
                break;
            case R.id.ckke224cidfourC:
                channelCount = 4;
                break;
            case R.id.ckke224cideightC:
                channelCount = 8;
                break;
            case R.id.ckke224cidsixteenC:
                channelCount = 16;
                break;
            case R.id.ckke224cid24:
                channelCount = 24;
                break;
            case R.id.ckke224cid32:
                channelCount = 32;
                break;
            case R.id.btnke224cidasync_cancel:
                wifiDialog.dismiss();
                break;
            case R.id.btnke224cidasync_sure:
                // An empty SSID stops here, before the task starts and before the repaint below.
                String selectedItem = selectedSsid;
                String password = wifiPasswordEdit.getText().toString();
                if (TextUtils.isEmpty(selectedItem)) {
                    Ke224cShow.fke224ctoast(this, R.string.wifi_ke224csenter_ssid);
                    return;
                }
                // SmartConnectTask shows its own countdown dialog and closes wifiDialog when it
                // ends.
                new SmartConnectTask(this, selectedItem, password).execute();
                break;
        }
        updateChannelSelection(channelCount);

    }

    /**
     * Any message from DeviceRestartThread closes the loading dialog; the restart button calls
     * showLoading before starting the thread, so the dialog exists by then.
     */
    @SuppressLint("HandlerLeak")
    Handler restartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            wifiLoadingDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_ladd_p2p_device);
        Intent intent = getIntent();
        parentId = intent.getStringExtra("currentParent");
        app = (AKe224cApplication) getApplication();
        // Cached in the static field; the QR button reads this value and the permission callback
        // raises it to 1.
        cameraPermissionState = PermissionHelper.getPermissionState(this, android.Manifest.permission.CAMERA); // 检查相机权限状态
        aliasEdit = (EditText) findViewById(R.id.etke224ciduser_alias);
        umidEdit = (EditText) findViewById(R.id.etke224cidumid);
        usernameEdit = (EditText) findViewById(R.id.etke224ciduser_name);
        passwordEdit = (EditText) findViewById(R.id.etke224ciduser_password);
        portEdit = (EditText) findViewById(R.id.etke224cidport);
        ipEdit = (EditText) findViewById(R.id.etke224cidip_address);
        streamText = (TextView) findViewById(R.id.etke224cidstream);
        vendorText = (TextView) findViewById(R.id.etke224cidvendor);
        addModeGroup = (RadioGroup) findViewById(R.id.rgke224cidadd);
        p2pView = (View) findViewById(R.id.lke224cid_add_p2P);
        directView = (View) findViewById(R.id.lke224cid_add_direct);

        addModeGroup.setOnCheckedChangeListener(this);
        isModify = getIntent().getBooleanExtra("isModify", false);
        titleView = (TextView) findViewById(R.id.titleke224cidname);
        qrButton = (Button) findViewById(R.id.erweimake224cid);
        View searchButton = findViewById(R.id.btnke224cidadd_device_search);

        p2pLabelView = (TextView) findViewById(R.id.et6ke224cid);
        directLabelView = (TextView) findViewById(R.id.tv6ke224cid);

        dvrCheckBox = (CheckBox) findViewById(R.id.ck_dvrORnvr);
        channelLayout = (RelativeLayout) findViewById(R.id.devke224cidchannel);
        dvrLayout = (LinearLayout) findViewById(R.id.linke224ciddvrORnvr);
        channelGroupLayout = (LinearLayout) findViewById(R.id.rgke224cidchannel);
        oneChannelView = (TextView) findViewById(R.id.ckke224cidoneC);
        fourChannelView = (TextView) findViewById(R.id.ckke224cidfourC);
        eightChannelView = (TextView) findViewById(R.id.ckke224cideightC);
        sixteenChannelView = (TextView) findViewById(R.id.ckke224cidsixteenC);
        twentyFourChannelView = (TextView) findViewById(R.id.ckke224cid24);
        thirtyTwoChannelView = (TextView) findViewById(R.id.ckke224cid32);

        oneChannelView.setOnClickListener(this);
        fourChannelView.setOnClickListener(this);
        eightChannelView.setOnClickListener(this);
        sixteenChannelView.setOnClickListener(this);
        twentyFourChannelView.setOnClickListener(this);
        thirtyTwoChannelView.setOnClickListener(this);

        // Applies the unchecked look up front, since the listener below only reacts to later
        // changes.
        if (dvrCheckBox.isChecked() == false) {
            channelLayout.setVisibility(View.GONE);
            p2pLabelView.setTextColor(Color.parseColor("#333333"));
            directLabelView.setTextColor(Color.parseColor("#acaaaa"));
        }

        // Makes 4 channels the add-mode default; edit mode overrides it below for DVRs and
        // cameras.
        updateChannelSelection(4);
        dvrCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    channelLayout.setVisibility(View.VISIBLE);
                    p2pLabelView.setTextColor(Color.parseColor("#acaaaa"));
                    directLabelView.setTextColor(Color.parseColor("#333333"));

                } else {
                    channelLayout.setVisibility(View.GONE);
                    p2pLabelView.setTextColor(Color.parseColor("#333333"));
                    directLabelView.setTextColor(Color.parseColor("#acaaaa"));
                }
            }
        });


        // Loads the node named by the currentId extra and copies its saved settings into the form,
        // locking the fields that identify the device.
        if (isModify) { // 修改设备界面
            String nodeID = getIntent().getStringExtra("currentId");
            editingNode = DeviceConfig.getNodeById(app.getPlayNodes(),nodeID);
            titleView.setText(getString(R.string.ke224csmodify_device_paramete));
            // devNodeInfo carries the saved settings that checkInput updates and modifyDevice
            // sends.
            devNodeInfo = TDevNodeInfor.changeToTDevNodeInfor(editingNode.fke224cgetDeviceId(), editingNode.node.iConnMode);
            aliasEdit.setText("" + editingNode.fke224cgetName());
            if (editingNode.fke224cIsDvr()) {
                // A DVR keeps its type: the box is locked checked, and the stored channel count is
                // highlighted below.
                dvrCheckBox.setEnabled(false);
                channelGroupLayout.setEnabled(false);
                dvrCheckBox.setChecked(true);
                p2pLabelView.setTextColor(Color.parseColor("#acaaaa"));
                directLabelView.setTextColor(Color.parseColor("#333333"));
                channelLayout.setVisibility(View.VISIBLE);
                // A stored count that matches no tile sets channelCount but highlights nothing
                // new.
                updateChannelSelection(devNodeInfo.iChNo);

            } else if (editingNode.fke224cisCamera()) {
                // Cameras are fixed at one channel, and the DVR box is locked unchecked with the
                // channel layout hidden.
                channelCount = 1;
                dvrCheckBox.setEnabled(false);
                dvrCheckBox.setChecked(false);
                p2pLabelView.setTextColor(Color.parseColor("#333333"));
                directLabelView.setTextColor(Color.parseColor("#acaaaa"));
                channelLayout.setVisibility(View.GONE);
            }
            streamType = devNodeInfo.streamtype;
            if (streamType == 1) {
                streamText.setText(getString(R.string.ke224cssubtype));
            } else {
                streamText.setText(getString(R.string.ke224csmaintype));
            }

            // The stored connection mode picks the radio button, which also shows the matching
            // half of the form and sets addMode through onCheckedChanged; ip and port are locked
            // in the first case, the id field in the second.
            if (devNodeInfo.iConnMode == PlayerCore.n1) {
                ipEdit.setText("" + devNodeInfo.pAddress);
                ipEdit.setEnabled(false);
                portEdit.setText("" + devNodeInfo.devport);
                portEdit.setEnabled(false);
                addModeGroup.check(R.id.rbke224ciddirect);
            } else if (devNodeInfo.iConnMode == PlayerCore.p1) {
                umidEdit.setText("" + devNodeInfo.pDevId);
                umidEdit.setEnabled(false);
                addModeGroup.check(R.id.rbke224cidp2p);
            }
            // Mode buttons, QR scan and search are turned off in edit mode, and the user name is
            // locked below; the password stays editable.
            findViewById(R.id.rbke224cidp2p).setClickable(false);
            findViewById(R.id.rbke224ciddirect).setClickable(false);
            qrButton.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);

            usernameEdit.setText("" + devNodeInfo.pDevUser);
            usernameEdit.setEnabled(false);
            passwordEdit.setText("" + devNodeInfo.pDevPwd);
        } else { // 添加设备界面
            // Add-mode defaults: port 5800 and user name admin.
            portEdit.setText("5800");
            usernameEdit.setText("admin");
            Button addButton = (Button) findViewById(R.id.btnke224cidadd_device);
            addButton.setText(getString(R.string.add_ke224csdevice));
        }
        // A caller may pass a name and id; when the id is non-empty both fields are set, in add
        // and edit mode alike, overwriting what was filled above.
        String deviceName = intent.getStringExtra("resultCodeDeviceName");
        String deviceUmid = intent.getStringExtra("resultCodeServer");
        maxChannels = intent.getIntExtra("channels", 0);
        if (!TextUtils.isEmpty(deviceUmid)) {
            umidEdit.setText(deviceUmid);
            aliasEdit.setText(deviceName);
        }

        // Shown by the add paths and dismissed by resultHandler for every code.
        connectingDialog = new LoadingDialog(this);

        findViewById(R.id.btnke224cidadd_wifi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Wi-Fi setup screen without expecting a result.
                Intent intent = new Intent(AddAKe224cDevice.this, ApAKe224cWifiSetting.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.btnke224cidadd_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both restarts read the form fields, which editing mode fills from the node. The
                // direct restart's port is fixed at 5800 and portEdit is not read here.
                showLoading(getString(R.string.wait_ke224cslist));
                // The boolean passed to DeviceRestartThread is false for P2P, with the id field,
                // and true for direct, with the ip field and the fixed port.
                if (addMode == 0) {
                    String umId = umidEdit.getText().toString();
                    String user = usernameEdit.getText().toString();
                    String password = passwordEdit.getText().toString();
                    new DeviceRestartThread(AddAKe224cDevice.this, false, umId, user, password, restartHandler).start();
                } else if (addMode == 1) {
                    String ip = ipEdit.getText().toString();
                    int port = 5800;
                    String user = usernameEdit.getText().toString();
                    String password = passwordEdit.getText().toString();
                    new DeviceRestartThread(AddAKe224cDevice.this, true, ip, port, user, password, restartHandler).start();
                }
            }
        });


        streamText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current stream to the picker; the choice comes back as request 2.
                Intent intent = new Intent(AddAKe224cDevice.this, StreamKe224cSelect.class);
                intent.putExtra("stream", streamType);
                startActivityForResult(intent, 2);
            }
        });

        findViewById(R.id.btnke224cidadd_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode validates and copies the form through checkInput before sending; the
                // add paths do their own checks and show connectingDialog themselves.
                if (isModify) {
                    if (checkInput()) {
                        loadingDialog = new LoadingDialog(AddAKe224cDevice.this);
                        loadingDialog.show();
                        modifyDevice();
                    }
                } else {
                    if (addMode == 0) {
                        addP2pDevice();
                    } else {
                        addDirectDevice();
                    }
                }
            }
        });
        qrButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onClick(View v) {

                // The cached permission state decides the action: 1 scans straight away, 0 asks
                // through RxPermissions and scans once granted, any other value only shows a note.
                if (cameraPermissionState == 1) { // 权限已获取则直接唤起二维码扫描功能
                    // The zxing scanner is limited to QR codes, uses the custom capture screen
                    // with the back camera id 0, and returns through onActivityResult with
                    // IntentIntegrator.REQUEST_CODE.
                    new IntentIntegrator(AddAKe224cDevice.this).setCaptureActivity(CustomAKe224cCaptureActivity.class)
                            .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                            .setPrompt("")
                            .setCameraId(0).setBeepEnabled(true).setBarcodeImageEnabled(true).initiateScan();
                } else if (cameraPermissionState == 0) { // 申请相机权限
                    RxPermissions rxPermissions = new RxPermissions(AddAKe224cDevice.this);
                    rxPermissions.request(android.Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                Ke224cShow.fke224ctoast(getApplicationContext(), getResources().getString(R.string.permission_ke224cscamera_note_2));
                                // Raising the static state lets later taps scan without asking
                                // again.
                                cameraPermissionState = 1; //表示已获取权限
                                new IntentIntegrator(AddAKe224cDevice.this).setCaptureActivity(CustomAKe224cCaptureActivity.class)
                                        .setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
                                        .setPrompt("")
                                        .setCameraId(0).setBeepEnabled(true).setBarcodeImageEnabled(true).initiateScan();
                            } else {
                                //权限被拒绝，弹出提示
                                Ke224cShow.fke224ctoast(getApplicationContext(), getResources().getString(R.string.permission_ke224cscamera_note_3));
                            }
                        }
                    });
                } else {
                    Ke224cShow.fke224ctoast(getApplicationContext(), getResources().getString(R.string.permission_ke224cscamera_note_1));
                }

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request 3; the picked device fills ip, port, id and possibly the alias in
                // onActivityResult.
                startActivityForResult(new Intent(AddAKe224cDevice.this, SearchAKe224cDevice.class), 3);
            }
        });

        findViewById(R.id.ke224cidback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, so the caller sees RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedSsid = (String) ssidSpinner.getItemAtPosition(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Checks the direct form in order: duplicates, channel count, empty fields, then the user
     * name; the first failure shows a toast and stops. On success it shows connectingDialog and
     * hands every field to DeviceAdder together with resultHandler.
     */
    void addDirectDevice() {
        List<Ke224cPlayNode> nodes = app.getPlayNodes();
        String alias = aliasEdit.getText().toString();
        String ip = ipEdit.getText().toString();
        String port = portEdit.getText().toString();
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        for (int i = 0; i < nodes.size(); i++) {
            Ke224cPlayNode node = nodes.get(i);
            // A device counts as existing if any stored node has the same alias, or the same ip
            // and port together; for example the same ip with port 5801 instead of 5800 passes.
            if (alias.equals(node.fke224cgetName())
                    || (ip.equals(node.fke224cip) && port.equals(node.fke224cport))) {
                Ke224cShow.fke224ctoast(AddAKe224cDevice.this, R.string.dev_ke224csexistent);
                return;
            }
        }
        int chn = 0;
        // Only DVRs carry a channel count. With maxChannels 8, picking 16 is rejected; with
        // maxChannels 0, any picked count passes. chn is 0 when channelCount became 0, such as
        // after a search result reporting 0 channels.
        if (dvrCheckBox.isChecked()) {
            chn = channelCount;
            if (chn == 0) {
                Ke224cShow.fke224ctoast(AddAKe224cDevice.this, getString(R.string.over_ke224csmaxchannel));
                return;
            } else if(maxChannels != 0) {
                if(chn > maxChannels){
                    Ke224cShow.fke224ctoast(AddAKe224cDevice.this, getString(R.string.over_ke224csmaxchannel));
                    return;
                }
            }
        }

        if (TextUtils.isEmpty(alias)) {
            Ke224cShow.fke224ctoast(AddAKe224cDevice.this, R.string.input_ke224csnot_empty);
            return;
        }
        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
            Ke224cShow.fke224ctoast(AddAKe224cDevice.this, R.string.input_ke224csnot_empty);
            return;
        }
        if (TextUtils.isEmpty(username)) {
            Ke224cShow.fke224ctoast(AddAKe224cDevice.this, R.string.enter_ke224csuser_name);
            return;
        }
        // Same limit of 32 characters and no ':', '/' or '@' as the id field and QR content.
        if (username.length() > 32 || hasIllegalChars(username)) {
            Ke224cShow.fke224ctoast(AddAKe224cDevice.this, R.string.username_ke224cserror);
            return;
        }
        connectingDialog.show();
        // If no parent node is found, currentFolder stays null and is passed on as null.
        Ke224cPlayNode ke224cPlayNode = DeviceConfig.findParentNode(parentId, app.getPlayNodes());
        TFileListNode currentFolder = null;

        if (ke224cPlayNode != null) {
            currentFolder = ke224cPlayNode.node;
        }
        // Vendor id 2060 is used only when the port text is exactly "34567", otherwise 1009;
        // "034567" would get 1009.
        int iVendorId = 1009;
        if (port.equals("34567")) {
            iVendorId = 2060;
        }
        // The first flag is true for a non-DVR. The port goes on as text, not parsed.
        new DeviceAdder(this, !dvrCheckBox.isChecked(), currentFolder, resultHandler, alias, ip, port, iVendorId, chn, username, password,
                streamType).add();
    }

    /**
     * Same sequence as addDirectDevice, but the device is identified by the id field: duplicates
     * match on alias or id, and the id must be non-empty, at most 32 characters and free of ':',
     * '/' and '@'.
     */
    void addP2pDevice() {
        List<Ke224cPlayNode> nodes = app.getPlayNodes();
        String alias = aliasEdit.getText().toString();
        String umid = umidEdit.getText().toString();
        String username = usernameEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        for (int i = 0; i < nodes.size(); i++) {
            Ke224cPlayNode node = nodes.get(i);
            // Unlike checkInput, the alias is compared untrimmed here, so "Cam " and "Cam" count
            // as different.
            if (alias.equals(node.fke224cgetName()) || umid.equals(node.fke224cumid)) {
                Ke224cShow.fke224ctoast(AddAKe224cDevice.this, R.string.dev_ke224csexistent);
                return;
            }
        }
        int chn = 0;
        if (dvrCheckBox.isChecked()) {
            chn = channelCount;
            if (chn == 0) {
                Ke224cShow.fke224ctoast(AddAKe224cDevice.this, getString(R.string.over_ke224csmaxchannel));
                return;
            } else if(maxChannels != 0) {
                if(chn > maxChannels){
                    Ke224cShow.fke224ctoast(AddAKe224cDevice.this, getString(R.string.over_ke224csmaxchannel));
                    return;
                }
            }
        }
        if (TextUtils.isEmpty(alias)) {
            Ke224cShow.fke224ctoast(AddAKe224cDevice.this, R.string.input_ke224csnot_empty);
            return;
        }
        if (TextUtils.isEmpty(umid)) {
            Ke224cShow.fke224ctoast(AddAKe224cDevice.this, R.string.input_ke224csnot_empty);
            return;
        }
        if (umid.length() > 32 || hasIllegalChars(umid)) {
            Ke224cShow.fke224ctoast(AddAKe224cDevice.this, R.string.input_ke224cserror);
            return;
        }
        if (TextUtils.isEmpty(username)) {
            Ke224cShow.fke224ctoast(AddAKe224cDevice.this, R.string.enter_ke224csuser_name);
            return;
        }
        if (username.length() > 32 || hasIllegalChars(username)) {
            Ke224cShow.fke224ctoast(AddAKe224cDevice.this, R.string.username_ke224cserror);
            return;
        }
        connectingDialog.show();
        Ke224cPlayNode ke224cPlayNode = DeviceConfig.findParentNode(parentId, app.getPlayNodes());
        TFileListNode currentFolder = null;
        if (ke224cPlayNode != null) {
            currentFolder = ke224cPlayNode.node;
        }
        // Uses DeviceAdder's id-based constructor, with no port or vendor id.
        new DeviceAdder(this, !dvrCheckBox.isChecked(), currentFolder, resultHandler, alias, umid, chn,
                username, password, streamType).add();
    }

    /**
     * Used in edit mode. Rejects an alias already used by another node, skipping the edited node
     * by matching its device id. It then validates the fields of the current addMode and, on
     * success, writes them into devNodeInfo. Errors appear on the field itself with focus moved
     * there, not as toasts, and all values are trimmed.
     */
    public boolean checkInput() {
        List<Ke224cPlayNode> nodes = app.getPlayNodes();
        String alias = aliasEdit.getText().toString().trim();
        for (int i = 0; i < nodes.size(); i++) {
            Ke224cPlayNode node = nodes.get(i);
            if (alias.equals(node.fke224cgetName()) && !node.fke224cgetDeviceId().equals(editingNode.fke224cgetDeviceId())) {
                Ke224cShow.fke224ctoast(AddAKe224cDevice.this, R.string.dev_ke224csexistent);
                return false;
            }
        }

        // P2P: the id is checked for empty, length and illegal characters first, then alias and
        // user name.
        if (addMode == 0) {
            String umId = umidEdit.getText().toString().trim();
            String username = usernameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            String umid = umidEdit.getText().toString().trim();
            if (TextUtils.isEmpty(umId)) {
                umidEdit.setError(getString(R.string.input_ke224csnot_empty));
                umidEdit.requestFocus();
                return false;
            }
            if (umId.length() > 32 || hasIllegalChars(umId)) {
                umidEdit.setError(getResources().getString(R.string.input_ke224cserror));
                umidEdit.requestFocus();
                return false;
            }

            if (TextUtils.isEmpty(alias)) {
                aliasEdit.setError(getString(R.string.input_ke224csnot_empty));
                aliasEdit.requestFocus();
                return false;
            }

            if (TextUtils.isEmpty(username)) {
                usernameEdit.setError(getString(R.string.input_ke224csnot_empty));
                usernameEdit.requestFocus();
                return false;
            }
            if (username.length() > 32 || hasIllegalChars(username)) {
                usernameEdit.setError(getString(R.string.username_ke224cserror));
                usernameEdit.requestFocus();
                return false;
            }

            if (TextUtils.isEmpty(umid)) {
                umidEdit.setError(getString(R.string.input_ke224csnot_empty));
                umidEdit.requestFocus();
                return false;
            }
            devNodeInfo.pDevId = umId;
            devNodeInfo.pDevUser = username;
            devNodeInfo.sNodeName = alias;
            // The password may be empty; it is stored trimmed.
            devNodeInfo.pDevPwd = password;
            devNodeInfo.pDevId = umid;
        } else {
            String username = usernameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString().trim();
            String ip = ipEdit.getText().toString().trim();
            String port = portEdit.getText().toString().trim();
            if (TextUtils.isEmpty(alias)) {
                aliasEdit.setError(getString(R.string.input_ke224csnot_empty));
                aliasEdit.requestFocus();
                return false;
            }
            if (TextUtils.isEmpty(username)) {
                usernameEdit.setError(getString(R.string.input_ke224csnot_empty));
                usernameEdit.requestFocus();
                return false;
            }
            if (username.length() > 32 || hasIllegalChars(username)) {
                usernameEdit.setError(getString(R.string.username_ke224cserror));
                usernameEdit.requestFocus();
                return false;
            }
            if (TextUtils.isEmpty(port)) {
                portEdit.setError(getString(R.string.input_ke224csnot_empty));
                portEdit.requestFocus();
                return false;
            }
            if (TextUtils.isEmpty(ip)) {
                ipEdit.setError(getString(R.string.input_ke224csnot_empty));
                ipEdit.requestFocus();
                return false;
            }
            devNodeInfo.pDevUser = username;
            devNodeInfo.sNodeName = alias;
            devNodeInfo.pDevPwd = password;
            devNodeInfo.pAddress = ip;
            // The port must be digit text within int range, since Integer.parseInt throws
            // NumberFormatException otherwise; in edit mode the direct port field is locked to the
            // stored port.
            devNodeInfo.devport = Integer.parseInt(port);
        }
        return true;
    }

    /**
     * Returns true if the text contains at least one ':', '/' or '@' anywhere; for example
     * "admin@1" gives true, "admin" and "" give false. The pattern is compiled on every call.
     */
    public boolean hasIllegalChars(String name) {
        Pattern p = Pattern.compile("[:/@]");
        Matcher m = p.matcher(name);
        return m.find();
    }

    /**
     * Stores count as channelCount first, even if no tile matches, then gives the matching tile
     * the _h background and the other five the _l one. For a count outside 1, 4, 8, 16, 24 and 32,
     * the default branch leaves every background as it was, so the last marked tile stays marked
     * while channelCount holds the new value.
     */
    void updateChannelSelection(int count) {
        channelCount = count;
        switch (count) {
            case 1:
                oneChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_h);
                fourChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                eightChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                twentyFourChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                thirtyTwoChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                sixteenChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                break;

            case 4:
                oneChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                fourChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_h);
                eightChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                twentyFourChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                thirtyTwoChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                sixteenChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                break;

            case 8:
                oneChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                fourChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                eightChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_h);
                twentyFourChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                thirtyTwoChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                sixteenChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                break;
            case 16:
                oneChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                fourChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                eightChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                twentyFourChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                thirtyTwoChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                sixteenChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_h);
                break;
            case 24:
                oneChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                fourChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                eightChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                twentyFourChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_h);
                thirtyTwoChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                sixteenChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                break;
            case 32:
                oneChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                fourChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                eightChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                twentyFourChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                thirtyTwoChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_h);
                sixteenChannelView.setBackgroundResource(R.drawable.p_ke224cc__ck_sixteenc_l);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog, its spinner adapter and listeners only on the first call, and starts one
     * scan then; later calls show the same dialog with the SSIDs already loaded.
     */
    void showWifiDialog() {

        if (wifiDialog == null) {
            wifiDialog = new Dialog(this, R.style.ke224cstMMTheme_DataSheet);
            LayoutInflater inflater = LayoutInflater.from(this);
            //加载主界面的dialog布局文件
            View layoutView = inflater.inflate(R.layout.l_ke224cl_layout_dialog_wifi_device, null);
            // 初始化视图
            ssidSpinner = layoutView.findViewById(R.id.ke224cidwifi_enter_ssid);
            wifiPasswordEdit = layoutView.findViewById(R.id.ke224cidwifi_enter_pass);
            showPasswordCheck = layoutView.findViewById(R.id.ckke224cidshow_pass);
            wifiSureButton = (Button) layoutView.findViewById(R.id.btnke224cidasync_sure);
            wifiSureButton.setOnClickListener(this);
            wifiCancelButton = (Button) layoutView.findViewById(R.id.btnke224cidasync_cancel);
            wifiCancelButton.setOnClickListener(this);
            // 设置显示密码的 CheckBox
            showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        wifiPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        wifiPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
            });
            // 初始化 Adapter
            ssidAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            ssidAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ssidSpinner.setAdapter(ssidAdapter);
            ssidSpinner.setOnItemSelectedListener(this);
            // The adapter is still empty at this point; the scan moves the selection to the first
            // SSID once results arrive.
            ssidSpinner.setSelection(0);
            // The scan starts while the dialog is still being set up; its onPostExecute fills
            // ssidAdapter on the main thread.
            new WifiScanTask().execute();
            wifiDialog.setContentView(layoutView);
            wifiDialog.setCanceledOnTouchOutside(true);
        }
        wifiDialog.show();
    }

    /**
     * onPreExecute shows the loading dialog and creates the Ke224cWifiAdmin, doInBackground reads
     * the scan list and current SSID off the main thread, and onPostExecute dismisses the dialog
     * and fills the spinner. A null or empty list gives the same failure toast.
     */
    public class WifiScanTask extends AsyncTask<Void, Void, List<ScanResult>> {
        private Ke224cWifiAdmin wifiAdmin;
        private List<ScanResult> scanResults;
        private String currentSsid;

        @Override
        protected List<ScanResult> doInBackground(Void... params) {
            scanResults = wifiAdmin.getScanResultList();
            currentSsid = wifiAdmin.getSSID();
            return scanResults;
        }

        @Override
        protected void onPostExecute(List<ScanResult> scanResults) {
            wifiLoadingDialog.dismiss();
            if (scanResults == null) {
                Ke224cShow.fke224ctoast(AddAKe224cDevice.this, R.string.wifi_get_ke224csfailre);
                // 处理扫描结果为空的情况
            } else if (scanResults.size() == 0) {
                // 处理扫描结果为空的情况
                Ke224cShow.fke224ctoast(AddAKe224cDevice.this, R.string.wifi_get_ke224csfailre);
            } else {
                // 处理扫描结果
                for (int i = 0; i < scanResults.size(); i++) {
                    // 将扫描结果中的每个 SSID 添加到 Spinner 中
                    String ssid = scanResults.get(i).SSID;
                    // Entries are appended as they come, so two results with the same SSID give
                    // two entries.
                    ssidAdapter.add(ssid);
                }
                // 通知 Adapter 数据已更新
                ssidAdapter.notifyDataSetChanged();
                ssidSpinner.setSelection(0);
            }
            super.onPostExecute(scanResults);
        }

        @Override
        protected void onPreExecute() {
            showLoading(getResources().getString(R.string.wifi_ke224cssearching));
            if (scanResults != null) {
                scanResults.clear();
            }
            // wifiAdmin must exist before doInBackground, which runs after onPreExecute.
            if (wifiAdmin == null) {
                wifiAdmin = new Ke224cWifiAdmin(AddAKe224cDevice.this);
            }
            super.onPreExecute();
        }
    }

    /**
     * Shows a cancellable dialog counting down from 30 seconds and, when the count ends or the
     * user cancels, closes both it and wifiDialog. The ssid and password are kept in fields.
     */
    class SmartConnectTask extends AsyncTask<Void, Integer, Void> {
        LoadingDialog progressDialog;
        boolean cancelled = false;
        Context context;
        private String ssid;
        private String password;

        public SmartConnectTask(Context context, String ssid, String password) {
            this.context = context;
            this.ssid = ssid;
            this.password = password;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Each pass sleeps one second and publishes the seconds left: 29 after the first pass,
            // 0 after the thirtieth. Cancelling sets the flag on the main thread, so the loop
            // stops after the current sleep; an interrupt is only printed and the loop goes on.
            int i = 30;
            while (cancelled == false && i > 0) {
                i--;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress(i);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs after the countdown or an early stop; progressDialog was created in
            // onPreExecute.
            progressDialog.dismiss();
            wifiDialog.dismiss();
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Shows the remaining seconds, for example "12s".
            progressDialog.setMessage(values[0] + "s");
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new LoadingDialog(context);
            progressDialog.setMessage(getString(R.string.wifi_ke224cssettings));
            // Cancelling the dialog only raises the flag; the task itself keeps running until the
            // loop next checks it.
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelled = true;
                }
            });
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
