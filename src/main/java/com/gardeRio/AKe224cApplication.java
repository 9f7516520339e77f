/*
 * Holds the process-wide state shared by the app's screens: the player core, the WebSocket client,
 * the device node list, message lists, user info, theme id and device state. Reads and writes of
 * the node list, player core, pending messages and user info are synchronized on this object. Most
 * of this state stays null until initSdk runs. initSdk runs from onCreate only when the
 * privacy-policy flag is already stored; otherwise the launch screen calls it after the user
 * agrees. initSdk also registers a network callback that asks the WebSocket singleton to reconnect
 * once the network returns.
 */
package com.gardeRio;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.Player.web.websocket.WebSocketClient;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.data.Ke224cMessageInfo;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cUserInfo;
import com.lorrera.device.config.DeviceConfig;
import com.lorrera.device.config.DeviceState;
import com.lorrera.device.config.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import lib.player.core.PlayerCore;
import lib.player.core.PlayerSettings;

public class AKe224cApplication extends Application {
    /**
     * Null until initSdk creates an empty list. setPlayNodes swaps in a new filtered list rather
     * than editing this one in place.
     */
    private List<Ke224cPlayNode> playNodes;
    private PlayerCore playerCore = null;
    private WebSocketClient clientCore = null;
    private long timestamp = 0;
    private ArrayList<Ke224cMessageInfo> pendingMessages;
    private Ke224cUserInfo userInfo;
    private int themeId = 0;
    private ArrayList<Ke224cMessageInfo> recentMessages;
    private DeviceState deviceConfig;
    public AKe224cApplication() {
    }

    /**
     * Uses a default NetworkRequest, so callbacks follow whichever network the system picks;
     * initSdk calls this only on Lollipop and above.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void registerNetworkCallback() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // Reconnect only when the network comes back after having been lost
                if (networkChangeCount > 1 ) {
                    // The empty string and a handler that only delegates to super mean the
                    // reconnect result is not acted on here.
                    WebSocketClient.getInstance().reconnect("", new Handler(Looper.myLooper()) {

                        @Override
                        public void handleMessage(@NonNull Message msg) {

                            super.handleMessage(msg);
                        }
                    });
                }
                // Counts every availability event, so the first onAvailable (count 0) never
                // reconnects and leaves 1. An onLost then makes it 2, and the next onAvailable
                // passes the check and reconnects.
                networkChangeCount++;
            }

            @Override
            public void onLosing(@NonNull Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
            }

            @Override
            public void onLost(@NonNull Network network) {
                // Losses share the same counter as availability events, which is what lets the
                // next onAvailable exceed 1.
                networkChangeCount++;

                super.onLost(network);
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
            }
        });
    }

    int networkChangeCount = 0;
    /**
     * Delegates to DeviceConfig.copyNodes under the same lock that setPlayNodes uses.
     */
    public  synchronized List<Ke224cPlayNode> getNodesCopy() {
        return DeviceConfig.copyNodes(playNodes);
    }

    /**
     * Builds a flat list in playNodes order. Each DVR is added, and if its fke224cisExanble flag
     * is set, it is followed by every camera whose parent id equals the DVR's dwNodeId. Cameras
     * with an empty parent id are added on their own. Example: [DVR A expanded, camera a1 with
     * parent A, camera x with no parent] gives [A, a1, x]. If A is not expanded, it gives [A, x].
     * Requires initSdk or setPlayNodes to have run, since playNodes is null before that.
     */
    public synchronized List<Ke224cPlayNode> getDisplayNodes() {
        List<Ke224cPlayNode> displayNodes = new ArrayList<>();
        for (int i = 0; i < playNodes.size(); i++) {
            Ke224cPlayNode node = playNodes.get(i);
            if (node.fke224cIsDvr()) {
                displayNodes.add(node);
                if (node.fke224cisExanble) {
                    for (int j = 0; j < playNodes.size(); j++) {
                        Ke224cPlayNode tmpNode = playNodes.get(j);
                        if (tmpNode.fke224cgetParentId().equals(node.fke224cgetNode().dwNodeId) && tmpNode.fke224cisCamera()) {
                            // Sets a flag on the shared node object itself, so the flag stays set
                            // on the entry in playNodes too.
                            tmpNode.fke224cparentIsDvr = true;
                            displayNodes.add(tmpNode);
                        }
                    }
                }
            }else if (playNodes.get(i).fke224cisCamera() && TextUtils.isEmpty(playNodes.get(i).fke224cgetParentId())) {
                displayNodes.add(playNodes.get(i));
            }
        }

        return displayNodes;
    }

    /**
     * Returns the live list, not a copy, so callers that change it bypass the lock.
     */
    public synchronized List<Ke224cPlayNode> getPlayNodes() {
        return playNodes;
    }

    public synchronized PlayerCore getPlayerCore() {
        return playerCore;
    }

    /**
     * Returns null when external storage is not mounted, so callers must check for null.
     */
    public String getExternalStorageDir() {
        String sdcardDir = null;
        String sdcardState = Environment.getExternalStorageState();
        if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            sdcardDir = Environment.getExternalStorageDirectory().toString();
        }
        return sdcardDir;
    }

    public ArrayList<Ke224cMessageInfo> getRecentMessages() {
        return this.recentMessages;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public synchronized ArrayList<Ke224cMessageInfo> getPendingMessages() {
        return this.pendingMessages;
    }

    public int getThemeId() {
        return this.themeId;
    }

    public synchronized Ke224cUserInfo getUserInfo() {
        return this.userInfo;
    }



    public DeviceState getDeviceConfig() {
        return deviceConfig;
    }

    /**
     * Must run before the list getters are used, because it creates the player core, the device
     * state and the empty node and message lists. The WebSocket singleton is initialized with this
     * context first. The network callback is registered last, after the state it serves exists.
     */
    public void initSdk(){
        clientCore = WebSocketClient.getInstance();
        clientCore.init(this);
        PlayerSettings.enabled = true;
        WebSocketClient.setCallback(null);
        WebSocketClient.initialized = true;
        Ke224cConfig.fke224cinitCommonFileDir(this);
        deviceConfig = new DeviceState();
        playerCore = new PlayerCore();
        playNodes = new ArrayList<Ke224cPlayNode>();
        pendingMessages = new ArrayList<>();
        setRecentMessages(new ArrayList<>());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerNetworkCallback();
        }
    }

    /**
     * On Ice Cream Sandwich and later, reports true when any foreground-importance process lists
     * this package. Older versions check only the package of the top activity in the single most
     * recent task.
     */
    public boolean isAppInForeground(Context context) {
        boolean isActive = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : appProcess.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isActive = true;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                isActive = true;
            }
        }
        return isActive;
    }

    /**
     * After this, the launch screen sees a null player core and routes to login.
     */
    public synchronized void clearPlayerCore() {
        playerCore = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        // initSdk runs before super.onCreate, and only once the launch screen has stored the
        // privacy agreement under this key.
        if (PrefsUtil.getBoolean(this, "IS_Ke224c_AGREE_PRIVACY_POLICY", false)){
            initSdk();
        }
        super.onCreate();
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Keeps only nodes that are cameras or DVRs, in their original order. Example: [DVR, other,
     * camera] becomes [DVR, camera].
     */
    public synchronized void setPlayNodes(List<Ke224cPlayNode> nodes) {
        List<Ke224cPlayNode> filteredNodes = new ArrayList<Ke224cPlayNode>();
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i).fke224cisCamera()||nodes.get(i).fke224cIsDvr()) {
                filteredNodes.add(nodes.get(i));
            }
        }
        this.playNodes = filteredNodes;
    }

    public synchronized void setPlayerCore(PlayerCore playerCore) {
        this.playerCore = playerCore;
    }

    public void setRecentMessages(ArrayList<Ke224cMessageInfo> messages) {
        this.recentMessages = messages;
    }

    public void setClientCore(WebSocketClient clientCore) {
        this.clientCore = clientCore;
    }

    public void setTimestamp(long ts) {
        this.timestamp = ts;
    }

    public synchronized void setPendingMessages(ArrayList<Ke224cMessageInfo> messages) {
        this.pendingMessages = messages;
    }

    public void setThemeId(int id) {
        this.themeId = id;
    }

    public synchronized void setUserInfo(Ke224cUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setDeviceConfig(DeviceState deviceConfig) {
        this.deviceConfig = deviceConfig;
    }


}
