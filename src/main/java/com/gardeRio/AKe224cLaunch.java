/*
 * A splash activity that decides where the app starts. onCreate sets the server statics, theme and
 * head type, then either shows the privacy dialog or goes straight to restoreSession. Agreeing to
 * the policy stores the flag, initializes the application SDK and then restores the session.
 * restoreSession loads saved credentials and opens the home screen when the client is already
 * connected. Otherwise it moves to the permission step, which may request the four permissions
 * before connecting. After the server lookup returns, navigateAfterSplash waits two seconds and
 * opens home, styled main or login.
 */
package com.gardeRio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.Player.Source.SourceManager;
import com.Player.web.response.ResponseServer;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cConfigXml;
import com.lorrera.data.Ke224cLanguageInfo;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.DeviceIdUtil;
import com.lorrera.device.config.LanguageUtil;
import com.lorrera.device.config.LogUtils;
import com.lorrera.device.config.PrefsUtil;
import com.lorrera.device.config.ServerConfig;
import com.lorrera.home.AKe224cHome;
import com.lorrera.home.AKe224cPrivacy;
import com.lorrera.home.MainAKe224cStyle;
import com.lorrera.home.NativeAKe224cSetting;
import com.lorrera.user.UserAKe224cLogin;
import com.lorrera.user.message.Ke224cAlarmUtils;
import com.stream.NetCamProtocol;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.player.core.PlayerCore;
import lib.privacy.PrivacyDialog;

public class AKe224cLaunch extends AppCompatActivity {
    public static final String LOG_TAG = "Ke224cLaunch";
    public static final int MSG_ERROR = -3;
    public static final int MSG_UNKNOWN = -1;
    public static final int MSG_PERMISSION_GRANTED = 10;
    public static final int MSG_PERMISSION_RATIONALE = 11;
    public static final int MSG_PERMISSION_DENIED = 12;
    public static final int PERMISSION_COUNT = 4;
    static final String PERMISSION_TIME_KEY = "lastShowPermissionKe224cTime";
    ImageView iconImage;
    ImageView loadingImage;
    AnimationDrawable splashAnimation;
    AKe224cApplication app;
    private FrameLayout splashContainer;
    ImageView adBottomImage;
    private Handler uiHandler;
    private boolean permissionRequested;
    @SuppressLint("HandlerLeak")
    private Handler permissionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int handledCount = ++AKe224cLaunch.this.handledCount;

            if (handledCount >= requiredPermissions.length) {
                    // 所有权限申请完毕 进入主页面 并记录是否打开过权限申请页面
                PrefsUtil.putLong(AKe224cLaunch.this, AKe224cLaunch.PERMISSION_TIME_KEY,
                            System.currentTimeMillis());

                WebSocketClient clientCore = WebSocketClient.getInstance();
                Ke224cAlarmUtils.openPush(AKe224cLaunch.this);
                connectToServer(clientCore);

            }
        }

    };
    /**
     * askForPermissions always requests this full array, not just the missing ones, so the handler
     * expects exactly one result per entry.
     */
    String[] requiredPermissions = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO",
            "android.permission.ACCESS_WIFI_STATE"
    };
    /**
     * Filled in onCreate before checkPermissions reads it; only its size matters there.
     */
    List<String> missingPermissions = new ArrayList<>();
    int handledCount = 0;
    private boolean launchStarted = false;

    /**
     * Cleared first so that repeated calls do not accumulate duplicates.
     */
    private void collectMissingPermissions() {
        missingPermissions.clear();

        for (int i = 0; i < requiredPermissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(requiredPermissions[i]);
            }
        }
    }

    /**
     * Opens the home or login screen after the splash delay.
     */
    private void navigateAfterSplash() {
        // The 2000 ms delay keeps the splash visible. The isFinishing check skips navigation if
        // the activity closed during the wait.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    PlayerCore playerCore = app.getPlayerCore();
                    List<Ke224cPlayNode> nodes = app.getPlayNodes();

                    // Opening a main screen needs both a logged-in player core and at least one
                    // node; a null core or an empty list sends the user to login.
                    if ((playerCore != null && playerCore.isLoggedIn())
                            && (nodes != null && nodes.size() > 0)) {
                        // Theme 1 comes from the "theme" preference read in onCreate; any other
                        // value uses the default home screen.
                        if (app.getThemeId() == 1) {
                            startActivity(new Intent(AKe224cLaunch.this, MainAKe224cStyle.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        } else {
                            startActivity(new Intent(AKe224cLaunch.this, AKe224cHome.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        }
                    } else {
                        // NEW_TASK together with CLEAR_TASK clears the back stack, so back cannot
                        // return to this splash.
                        startActivity(new Intent(AKe224cLaunch.this, UserAKe224cLogin.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                    }
                    finish();
                }
            }
        }, 2000);
    }

    /**
     * Requests permissions only on Android M or later, when at least one is missing and the
     * interval has passed. Otherwise it goes straight to push setup and the server connection.
     */
    private void checkPermissions() {
        boolean startPermissionActivity = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && missingPermissions.size() > 0) {
            long lastShow = PrefsUtil.getLong(this, PERMISSION_TIME_KEY, 0);
            // Ask again at most once every 48 days
            if (System.currentTimeMillis() - lastShow > 48L * 24 * 60 * 60 * 1000) {
                startPermissionActivity = true;
            }
        }
        if (startPermissionActivity) {
            // Reset so that the handler's count starts fresh for this batch of results.
            handledCount = 0;
            askForPermissions(requiredPermissions);
        } else {
            WebSocketClient clientCore = WebSocketClient.getInstance();
            Ke224cAlarmUtils.openPush(AKe224cLaunch.this);
            connectToServer(clientCore);
        }
    }

    /**
     * Converts each RxPermissions result into a handler message. The permission name rides in obj
     * for the rationale and denied cases, but the handler only counts messages.
     */
    private void handlePermissionResult(com.tbruyelle.rxpermissions2.Permission result) throws Exception {
        if (result.granted) {
            permissionHandler.sendEmptyMessage(MSG_PERMISSION_GRANTED);
        } else if (result.shouldShowRequestPermissionRationale) {
            Message msg = new Message();
            msg.what = MSG_PERMISSION_RATIONALE;
            msg.obj = result.name;
            permissionHandler.sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = MSG_PERMISSION_DENIED;
            msg.obj = result.name;
            permissionHandler.sendMessage(msg);
        }
    }

    @SuppressLint("HandlerLeak")
    public void connectToServer(WebSocketClient clientCore) {
        // Stores the client on the application before configuring it.
        app.setClientCore(clientCore);
        int language = LanguageUtil.getLanguage(this);
        LogUtils.debug("setupHost language: " + language);
        ServerConfig.devUUID = DeviceIdUtil.getDeviceUuid(getApplicationContext());

        // Host, device UUID, language and client id come from statics set earlier, so onCreate
        // must set serverHost and clientId first.
        clientCore.setupHost(ServerConfig.serverHost, 6203, ServerConfig.devUUID, language, ServerConfig.clientId,
              DeviceIdUtil.getDeviceInfo(this), "", "");

        clientCore.getOptimalServer(new Handler() {

            @Override
            public void handleMessage(Message msg) {
                ResponseServer info = (ResponseServer) msg.obj;

                // A 200 code stores the pay server as "ip:port"; any other code shows a
                // connection-failure toast. A null response or header does neither.
                if (info != null && info.header != null) {
                    if (info.header.code == 200) {
                        ServerConfig.payServerAddress = info.data.pay_ip + ":" + info.data.pay_port;
                    } else {
                        Ke224cShow.fke224ctoast(AKe224cLaunch.this, R.string.ke224csconnectserverfail);
                    }
                }

                // Runs whatever the outcome, so navigation to home or login goes ahead even when
                // the server lookup fails.
                navigateAfterSplash();

                super.handleMessage(msg);
            }
        });
    }

    public void restoreSession() {
        WebSocketClient clientCore = WebSocketClient.getInstance();

        // SourceManager is initialized with a null path.
        String filePath = null;
        SourceManager.init(this, filePath);
        Ke224cConfigXml aKe224cConfigXml = new Ke224cConfigXml();
        try {
            // Without a saved config file, credentials stay as they are. A parse or read failure
            // is only printed and falls through to the connection check.
            if (new File(ServerConfig.configFilePath).exists()) {
                String src = aKe224cConfigXml.fke224cgetXml(ServerConfig.configFilePath);
                aKe224cConfigXml.fke224cparseXml(src);
                // A saved server that differs from the current host drops the existing connection
                // before the isConnected check below.
                if (!aKe224cConfigXml.fke224cserver.equals(ServerConfig.serverHost)) {
                    clientCore.disconnect();
                }
                ServerConfig.userName = aKe224cConfigXml.fke224cusername;
                ServerConfig.password = aKe224cConfigXml.fke224cpassword;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }


        // An already connected client skips permissions and the server lookup. This intent has no
        // clear-task flags, unlike those in navigateAfterSplash.
        if (clientCore != null && clientCore.isConnected()) {
            startActivity(new Intent(this, AKe224cHome.class));
            finish();
        } else {
            checkPermissions();
        }
    }

    @SuppressLint("CheckResult")
    public void askForPermissions(String... permissions) {

        // requestEach emits one result per permission, each routed through handlePermissionResult
        // to the counting handler.
        new RxPermissions(this)
                .requestEach(permissions)
                .subscribe(permission -> handlePermissionResult(permission));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l_ke224cl_llogo);

        // These statics are set before restoreSession runs, because connectToServer reads them.
        ServerConfig.clientId = "CLIENT_ID_PLACEHOLDER";
        ServerConfig.serverHost = "v0api.vendor.example";
        loadingImage = findViewById(R.id.ke224cidloading_img);
        loadingImage.setVisibility(View.GONE);
        iconImage =  findViewById(R.id.ke224cidicon2);
        iconImage.setVisibility(View.VISIBLE);
        // The cast requires the application context to be an AKe224cApplication.
        app = (AKe224cApplication) getApplicationContext();
        int themeId = PrefsUtil.getInt(this, "theme", 0);
        // The head type defaults to 1; only the value 2 is passed on to NetCamProtocol.
        NativeAKe224cSetting.headType = PrefsUtil.getInt(this, NativeAKe224cSetting.HEAD_KEY, 1);
        if (NativeAKe224cSetting.headType == 2){
            NetCamProtocol.setHeadType(2);
        }
        app.setThemeId(themeId);

        ServerConfig.configFilePath = "//data//data//" + getPackageName() + "//" + ServerConfig.configFileName;
        // Runs before restoreSession, because checkPermissions depends on this list.
        collectMissingPermissions();

        splashContainer = findViewById(R.id.ke224cidsplash_container);
        adBottomImage =  findViewById(R.id.ke224cidiv_ad_bottom);
        uiHandler = new Handler();
        Ke224cLanguageInfo languageInfo = new Ke224cLanguageInfo(this);
        // The same preference key gates initSdk in the application's onCreate. On first run,
        // agreeing here writes the key and then calls initSdk directly.
        if (!PrefsUtil.getBoolean(this, "IS_Ke224c_AGREE_PRIVACY_POLICY", false)){
            PrivacyDialog.show(AKe224cLaunch.this, languageInfo.fke224cisZh(), new PrivacyDialog.Callback() {
                @Override
                public void onDisagree() {
                    // Declining closes the splash, so no session restore or connection happens.
                    AKe224cLaunch.this.finish();
                }

                @Override
                public void onAgree() {
                    PrefsUtil.putBoolean(AKe224cLaunch.this, "IS_Ke224c_AGREE_PRIVACY_POLICY",true);
                    app.initSdk();
                    restoreSession();
                }

                @Override
                public void onViewPolicy() {
                    Intent intent = new Intent(AKe224cLaunch.this, AKe224cPrivacy.class);
                    AKe224cLaunch.this.startActivity(intent);
                }
            });
        }else {
            restoreSession();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
