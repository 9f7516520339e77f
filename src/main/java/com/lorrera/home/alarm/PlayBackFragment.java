/*
 * Runs a playback screen for a list of device nodes and hands that list and the chosen time range
 * to a Ke224cPlayBackLayout. The root view is inflated once and reused whenever the view is
 * recreated. Nodes arrive through addNode or setNodes. playSelectedNode and playAllNodes start
 * playback and then ask a web socket service about each node's umid. A reply with state 2 or 3
 * opens an ExpireTipDialog, whose cancel choice silences the tip for that uid for the rest of the
 * day and whose confirm choice opens a pay screen that triggers the check again. Orientation
 * changes and the lifecycle callbacks adjust the window flags and the layout, and two static
 * fields share the landscape flag and the last play state.
 */
package com.lorrera.home.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.Player.Source.TDateTime;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cPlayBackLayout;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cStateChangeListener;
import com.lorrera.data.Ke224cStopLisenter;
import com.lorrera.data.Ke224cVideoCanvas;
import com.lorrera.data.Ke224cVideoListResult;
import com.lorrera.device.AddAKe224cToPlayBack;
import com.lorrera.device.config.ConfigUtil;
import com.lorrera.device.config.Ke224cSeekTimeBar;
import com.lorrera.device.config.PreferenceUtil;
import com.lorrera.user.web.AKe224cPayYunServiceActivity;
import com.lorrera.view.widget.custom.ExpireTipDialog;
import com.gardeRio.AKe224cApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class PlayBackFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Key for the row total in this fragment's preferences; initPlayBackLayout falls back to
     * DEFAULT_ROW_TOTAL when saveRowTotal has never stored a value.
     */
    private static final String ROW_TOTAL_KEY = "VIDEO_ROW_Ke224cTOTAL";
    public static final int DEFAULT_ROW_TOTAL = 4;
    /**
     * Static, so every instance and any other class see the orientation that applyOrientation
     * applied last.
     */
    public static boolean isLandscape = false;
    /**
     * Static copy of the last state code that PlayStateListener.stateChange received.
     */
    public static int playState;

    Activity activity;
    TextView titleText;
    TextView stateText;// 状态信息textview
    TextView secondaryStateText;
    ImageButton recordButton;// 录像
    ImageButton snapButton;// 截屏
    private ImageButton soundButton;
    private ImageButton stopButton;// 停止播放
    private ImageButton stopAllButton;
    private Button menuButton;// 列表
    private Button addButton;
    private DrawerLayout drawerLayout;
    private View menuLayout;
    private View rootView;
    private Activity hostActivity;
    private List<Ke224cPlayNode> nodeList;
    private Ke224cPlayNode selectedNode;
    public Ke224cPlayBackLayout playBackLayout;
    private View titleLayout;
    private SharedPreferences preferences;
    public AKe224cApplication application;
    private String defaultTitle;
    Ke224cSeekTimeBar seekBar;
    /**
     * True after the stop-all button has stopped everything, so that the next press of the same
     * button plays all again.
     */
    private boolean isStopped;

    public PlayBackFragment() {
        // The list exists from construction, so nodes can be added before any view is built.
        nodeList = new ArrayList<>(16);
    }

    /**
     * Builds the view hierarchy once and routes every button click to onClick. initPlayBackLayout
     * runs last because it needs rootView and the title view found here.
     */
    private void initView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.l_ke224cl_fg_playback, container, false);
        titleText = rootView.findViewById(R.id.tvke224cidtitle);
        titleLayout = rootView.findViewById(R.id.ke224cidtitle_layout);
        menuButton = rootView.findViewById(R.id.ke224cidmenu_btn);
        addButton = rootView.findViewById(R.id.menuke224cidbtn1);
        stateText = rootView.findViewById(R.id.ke224cidtvState);
        secondaryStateText = rootView.findViewById(R.id.ke224cidtvState1);
        menuButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        menuLayout = rootView.findViewById(R.id.menuke224cidlayout);
        snapButton = rootView.findViewById(R.id.btnke224cidsnap);
        recordButton = rootView.findViewById(R.id.btnke224cidrecord);
        stopButton = rootView.findViewById(R.id.ke224cidplayview_cloud_stop);
        soundButton = rootView.findViewById(R.id.playviewke224cidcloud_sound);
        stopAllButton = rootView.findViewById(R.id.playviewke224cidcloud_stop_all);
        seekBar = rootView.findViewById(R.id.ke224cidseekbar);
        stopButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        snapButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        stopAllButton.setOnClickListener(this);
        initPlayBackLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        defaultTitle = getString(R.string.main_ke224cscategory_live);
        // The preference file is named after this class. It holds only the row total.
        preferences = activity.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = getActivity();
        application = (AKe224cApplication) hostActivity.getApplicationContext();
        // rootView outlives view destruction, so later calls reuse the same views and the same
        // layout state instead of inflating again.
        if (rootView == null) {
            initView(inflater, container);
        }

        // A view can have only one parent, and returning it while it is still attached to the old
        // container would make the new container throw IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    /**
     * Rejects a node whose device id equals that of a node already listed and returns false,
     * leaving the selection unchanged. Otherwise it appends the node and makes it the node that
     * playSelectedNode plays. Example: after adding nodes with ids A and B, adding another A
     * returns false and B stays selected.
     */
    public boolean addNode(Ke224cPlayNode node) {
        if (nodeList == null) {
            nodeList = new ArrayList<>();
        }
        for (Ke224cPlayNode listedNode : nodeList) {
            if (listedNode.fke224cgetDeviceId().equals(node.fke224cgetDeviceId())) {
                return false;
            }
        }
        nodeList.add(node);
        selectedNode = node;
        return true;
    }

    @Override
    public void onDestroy() {
        // Assumes onCreateView already built the layout. The value from getDataCount is read after
        // the stop request and stored on the application.
        playBackLayout.fke224cstopDelayed(true, 5000);
        super.onDestroy();
        long dataCount = getDataCount();
        application.setTimestamp(dataCount);
    }

    /**
     * Gathers the umid of every node whose expiry tip has not been dismissed today. The stored
     * "showTipTime_" value is compared with today's date in yyyy-MM-dd, the same pattern the
     * dialog's cancel button writes. A node with no stored value, or a value from an earlier day,
     * is included; one dismissed today is not.
     */
    public void collectUnshownUids() {
        String[] array = new String[nodeList.size()];
        int index = 0;
        for (Ke224cPlayNode node : nodeList) {
            String showTipTime = PreferenceUtil.getString(hostActivity, "showTipTime_" + node.fke224cumid, null);
            Date dt = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String nowTime = sdf.format(dt);
            if (TextUtils.isEmpty(showTipTime) || !nowTime.equals(showTipTime))
                array[index++] = node.fke224cumid;
        }
        queryDeviceStatus(array);
    }

    /**
     * Landscape hides the title and menu bars, closes the drawer and locks it shut, then goes full
     * screen. Portrait shows both bars and unlocks the drawer without reopening it. Both branches
     * push the same flag to the layout.
     */
    public void applyOrientation(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            titleLayout.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
            if (drawerLayout != null) {
                drawerLayout.closeDrawers();
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            setFullScreenFlags(isLandscape);
            playBackLayout.setfke224cisLand(isLandscape);

        } else {
            isLandscape = false;
            titleLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            if (drawerLayout != null)
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            setFullScreenFlags(isLandscape);
            playBackLayout.setfke224cisLand(isLandscape);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Puts the stop-all button back in its "playing" look and state, so the first press after a
     * new playback stops everything.
     */
    public void resetPlayIcon() {
        isStopped = false;
        stopAllButton.setImageResource(R.drawable.liveview_stopp_ke224cc__);
    }

    /**
     * FLAG_FULLSCREEN is changed through the window attributes, while FLAG_LAYOUT_NO_LIMITS is
     * added or cleared in step with it, so both flags are always on together or off together.
     */
    public void setFullScreenFlags(boolean isFullScreen) {

        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (!isFullScreen) {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(params);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Returns 0 when the layout has not been built yet, for example when onDestroy runs before any
     * view was created.
     */
    public long getDataCount() {

        if (playBackLayout == null)
            return 0;
        return playBackLayout.fke224cgetDataCount();
    }

    /**
     * Needs rootView, hostActivity and preferences to be set already. The same nodeList object is
     * handed to the layout, which is why setNodes refills that list rather than replacing it. The
     * orientation is applied last so the layout starts out matching the current configuration.
     */
    public void initPlayBackLayout() {
        playBackLayout = (Ke224cPlayBackLayout) rootView.findViewById(R.id.playke224cidlayout);
        playBackLayout.setTitleView(titleText);
        playBackLayout.setfke224cfgPlayBack(this);
        playBackLayout.setfke224cstateChangeListener(new PlayStateListener());
        playBackLayout.fke224ciniteData(hostActivity, nodeList,
                false);
        int rowTotal = preferences.getInt(ROW_TOTAL_KEY, DEFAULT_ROW_TOTAL);
        playBackLayout.fke224csetOnePageNum(rowTotal);
        applyOrientation(getResources().getConfiguration());
    }

    /**
     * Does nothing until addNode has chosen a node. After playback starts, the audio flag is set
     * to false and the expiry check runs.
     */
    public void playSelectedNode(TDateTime startTime, TDateTime endTime, int streamType, Ke224cVideoListResult keFileListInDisk) {
        if (selectedNode != null) {
            resetPlayIcon();
            playBackLayout.fke224ciniteData(selectedNode, startTime, endTime, seekBar,
                    streamType, keFileListInDisk);
            titleText.setText(selectedNode.fke224cgetName());
            playBackLayout.fke224cplayBack();
            playBackLayout.fke224csetIsAudio(false);
            collectUnshownUids();
        }
    }

    /**
     * The title is set only inside the completion callback: it shows the first node's name, or
     * defaultTitle when the list is empty. Paging playback begins only after that callback fires,
     * while the expiry check runs right away.
     */
    public void playAllNodes(TDateTime startTime, TDateTime endTime, int streamType, List<Ke224cVideoListResult> list) {
        if (nodeList != null) {
            resetPlayIcon();
            playBackLayout.fke224ciniteData(nodeList, startTime, endTime, seekBar,
                    streamType, list, new Ke224cStopLisenter() {

                        @Override
                        public void complete(Ke224cVideoCanvas keVideoCanvas) {
                            if (nodeList.size() > 0)
                                titleText.setText(nodeList.get(0).fke224cgetName());
                            else
                                titleText.setText(defaultTitle);
                            playBackLayout.fke224cplayAllPage();
                        }
                    });
            collectUnshownUids();
        }
    }

    /**
     * Sends {"user_id": full name, "uids": [...]} to "/iot/uid/date/query". The no-argument
     * Handler binds to the calling thread's Looper, so this must be called from a thread that has
     * one, such as the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public void queryDeviceStatus(String[] array) {
        JSONObject json = new JSONObject();
        json.put("user_id", WebSocketClient.getInstance().getUserInfo().getFullName());
        JSONArray arr = new JSONArray();
        arr.addAll(Arrays.asList(array));
        json.put("uids", arr);
        String param = json.toJSONString();
        WebSocketClient.getInstance().request("1.0.1", "/iot/uid/date/query",
                param, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        ResponseNewBaseDictionary callback = (ResponseNewBaseDictionary) msg.obj;
                        // Only a reply with code 200 is looked at, and only the first object of
                        // its data array is read. State 2 shows the dialog with isAll false and
                        // status 1, state 3 shows it with isAll true and status 0, and any other
                        // state shows nothing.
                        if (callback != null && callback.code == 200) {
                            JSONArray arr = JSON.parseArray(callback.data.toString());
                            if (arr.size() > 0) {
                                JSONObject json = arr.getJSONObject(0);
                                String uid = json.getString("uid");
                                int state = json.getInteger("state");
                                String date = json.getString("expire_date");
                                if (state == 2) {
                                    showExpireDialog(uid, date, false, 1);
                                } else if (state == 3) {
                                    showExpireDialog(uid, date, true, 0);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * commit writes synchronously. The new value takes effect the next time initPlayBackLayout
     * reads it, which for a reused rootView is not until the fragment is created again.
     */
    public void saveRowTotal(int rowTotal) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ROW_TOTAL_KEY, rowTotal);
        editor.commit();
    }

    @Override
    public void onPause() {
        if (playBackLayout != null)
            playBackLayout.fke224cstopDelayed(true, 5000);
        super.onPause();
    }

    /**
     * Clears and refills the existing list instead of assigning the argument, so the list object
     * already given to the layout sees the new nodes.
     */
    public void setNodes(List<Ke224cPlayNode> nodeList) {
        if (this.nodeList == null) {
            this.nodeList = new ArrayList<>();
        }
        this.nodeList.clear();
        this.nodeList.addAll(nodeList);
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    /***
     * 显示到期提示
     *
     * @param expiredStatus 0已到期 1即将到期
     */
    public void showExpireDialog(String uid, String date, boolean isAll, int expiredStatus) {
        ExpireTipDialog dialog = new ExpireTipDialog(this.hostActivity);
        dialog.setUid(uid);

        // When the default date format is not in use, a "yyyy-MM-dd HH:mm:ss" value is rewritten
        // as "MM/dd/yyyy HH:mm:ss": the day order changes and the time stays the same. If parsing
        // fails, the original string is shown unchanged.
        if (!ConfigUtil.usesDefaultDateFormat(hostActivity)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date newDate = sdf.parse(date);
                sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                date = sdf.format(newDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        dialog.setExpireDate(date);
        dialog.setIsAll(isAll);
        dialog.setExpiredStatus(expiredStatus);
        dialog.setOnButtonClickListener(new ExpireTipDialog.OnButtonClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Stores today's date under the same "showTipTime_" + uid key that
                    // collectUnshownUids reads, so this uid is skipped until the date changes.
                    case R.id.btke224cidcancel:
                        Date dt = new Date();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String nowTime = sdf.format(dt);
                        PreferenceUtil
                                .putString(hostActivity, "showTipTime_" + uid, nowTime);
                        break;
                    case R.id.btke224cidconfirm:
                        Intent intent = new Intent(hostActivity, AKe224cPayYunServiceActivity.class);
                        intent.putExtra("umid", uid);
                        intent.putExtra("channel", 1);
                        intent.putExtra("pt", "103");
                        // Started from the fragment, so the result comes back to this fragment's
                        // onActivityResult, where request code 0x1234 triggers the expiry check
                        // again.
                        startActivityForResult(intent, 0x1234);
                        break;
                }
            }
        });
        dialog.show();
    }

    public void stopRunning() {
        // Clears the run flag before asking for a stop with a 100 delay, much shorter than the
        // 5000 used on pause and destroy.
        playBackLayout.setfke224cisRun(false);
        playBackLayout.fke224cstopDelayed(true, 100);
    }

    @Override
    public void onResume() {
        // The null check covers a resume before any view was built. fke224cstopDelayed(false, 0)
        // is called before fke224cstartGetState.
        if (playBackLayout != null) {
            playBackLayout.fke224cstopDelayed(false, 0);
            playBackLayout.fke224cstartGetState();
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Receives callbacks from the layout and mirrors record, audio and play state on this
     * fragment's buttons. It uses the outer fragment's activity and views.
     */
    class PlayStateListener implements
            Ke224cStateChangeListener {
        /**
         * Turns a state code into display text. Codes 1, 2, 3, 4, 0, 10, -101, -102 and -111 each
         * have their own string, and any other code falls back to the connect-fail text, just like
         * 3.
         */
        String getStateText(int state) {
            String stateTxt = "";
            if (state == 1) {
                stateTxt = activity.getString(R.string.ke224csconnecting);
            } else if (state == 2) {
                stateTxt = activity.getString(R.string.playingke224cs);
            } else if (state == 3) {
                stateTxt = activity.getString(R.string.connect_ke224csfail);
            } else if (state == 4) {
                stateTxt = activity.getString(R.string.stopke224cs);
            } else if (state == -102) {
                stateTxt = activity.getString(R.string.ke224cspassworderro);
            } else if (state == -101) {
                stateTxt = activity.getString(R.string.usererroke224cs);
            } else if (state == -111) {
                stateTxt = activity.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_REJECT_ACCESS);
            } else if (state == 0) {
                stateTxt = activity.getString(R.string.readyke224cs);
            } else if (state == 10) {
                stateTxt = activity.getString(R.string.ke224csbuffering);
            } else {
                stateTxt = activity.getString(R.string.connect_ke224csfail);
            }

            return stateTxt;
        }

        @Override
        public void stateChange(int index, int state, String uid,
                                String devid, int devCh) {
            // Only the state is stored; the index, uid, device id and channel are not used.
            playState = state;
        }

        @Override
        public void fke224cisTalk(int index, boolean isTalk) {

        }

        @Override
        public void fke224cisRecord(int index, boolean isRecord) {
            if (isRecord) {
                recordButton.setImageResource(R.drawable.playback_cut_stayp_ke224cc__);
            } else {
                recordButton.setImageResource(R.drawable.playback_cutp_ke224cc__);
            }
        }

        @Override
        public void fke224cshowControlBtn(int index, boolean isShow) {
        }

        @Override
        public void fke224cisMainStream(int index, int isMainStream) {

        }

        @Override
        public void fke224cisAudio(int index, boolean isAudio) {
            if (isAudio)
                soundButton.setImageResource(R.drawable.playview_cloud_sound_hp_ke224cc__);
            else
                soundButton.setImageResource(R.drawable.playview_cloud_soundp_ke224cc__);
        }

        @Override
        public void fke224cisPlaying(int index, boolean isPlaying) {
            if (isPlaying)
                stopButton.setImageResource(R.drawable.playview_playp_ke224cc__);
            else
                stopButton.setImageResource(R.drawable.playview_puasep_ke224cc__);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnke224cidrecord:
                try {
                    // When fke224crecord returns false, the icon goes back to its idle image.
                    // Exceptions from record and snap are printed and swallowed, so a failed press
                    // leaves the screen running.
                    if (!playBackLayout.fke224crecord()) {
                        recordButton.setImageResource(R.drawable.playback_cutp_ke224cc__);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnke224cidsnap:
                try {
                    playBackLayout.fke224csnap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ke224cidmenu_btn:
                if (drawerLayout != null)
                    drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.ke224cidplayview_cloud_stop:
                playBackLayout.fke224cplayAndStop();
                break;
            case R.id.menuke224cidbtn1:
                // Started through the activity with request code 3, so the result goes to the
                // activity's onActivityResult and not to this fragment.
                getActivity().startActivityForResult(new Intent(hostActivity, AddAKe224cToPlayBack.class).putExtra("isPlayBack", true), 3);
                break;
            case R.id.playviewke224cidcloud_sound:
                playBackLayout.fke224csetAudio();
                break;
            case R.id.playviewke224cidcloud_stop_all:
                // Flips isStopped together with the icon, so the button alternates between
                // stopping and resuming all playback. resetPlayIcon puts it back in the playing
                // state.
                if (isStopped) {
                    playBackLayout.fke224cPlayAll();
                    isStopped = false;
                    stopAllButton.setImageResource(R.drawable.liveview_stopp_ke224cc__);
                } else {
                    isStopped = true;
                    playBackLayout.fke224cStopAll();
                    stopAllButton.setImageResource(R.drawable.liveview_playp_ke224cc__);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the new orientation to the reused views without inflating them again.
        applyOrientation(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the pay screen, whatever its result code, triggers the expiry check
        // again for the nodes not dismissed today.
        if (requestCode == 0x1234)
            collectUnshownUids();
    }

    public void stopPlayAndResetTitle() {
        playBackLayout.fke224cstopRun();
        // The title is reset only while the fragment is attached; the stop call itself runs either
        // way.
        if (isAdded()) {
            titleText.setText(defaultTitle);
        }
    }
}
