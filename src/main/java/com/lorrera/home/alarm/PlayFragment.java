package com.lorrera.home.alarm;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.player.core.PlayerCore;
import base.app.core.util.LogUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.Player.Source.DevInfo;
import com.Player.Source.TAlarmSetInfor;
import com.Player.web.response.ResponseNewBaseDictionary;
import com.Player.web.websocket.WebSocketClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cCanvasSelectListener;
import com.lorrera.data.Ke224cIModel1;
import com.lorrera.data.Ke224cNodeMemory;
import com.lorrera.data.Ke224cPlayLayout;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cShow;
import com.lorrera.data.Ke224cStateChangeListener;
import com.lorrera.data.Ke224cStopLisenter;
import com.lorrera.data.Ke224cVideoCanvas;
import com.lorrera.device.AddAKe224cToPlayBack;
import com.lorrera.device.config.DensityUtils;
import com.lorrera.device.config.DeviceUtils;
import com.lorrera.device.config.NodeMemoryStore;
import com.lorrera.device.config.PtzPanelController;
import com.lorrera.device.config.SettingPrefs;
import com.lorrera.device.config.TaskRunner;
import com.lorrera.device.config.TipPrefs;
import com.lorrera.home.NativeAKe224cSetting;
import com.lorrera.user.UserAKe224cLogin;
import com.lorrera.user.data.Ke224cAlarmOutput;
import com.lorrera.user.data.Ke224cAlarmOutputSetting;
import com.lorrera.user.data.Ke224cDevAbilityLevel;
import com.lorrera.user.data.Ke224cReqDevAbilityLevel;
import com.lorrera.user.web.AKe224cPayYunServiceActivity;
import com.lorrera.view.adapter.Ke224cAlarmChannelAdapter;
import com.lorrera.view.widget.BubbleActionDialog;
import com.lorrera.view.widget.SelectorDialogFragment;
import com.lorrera.view.widget.custom.Ke224cPageIndicatorView;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.lorrera.view.widget.custom.PayTipDialog;
import com.gardeRio.AKe224cApplication;
import com.xujiaji.happybubble.BubbleDialog;
import com.xujiaji.happybubble.BubbleLayout;

import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class PlayFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    final String logTag = "FgPlay--->";
    public Ke224cPlayLayout playLayout;
    public boolean isDeviceReady;
    public boolean isRecording = false;
    /**
     * 通话
     */
    ImageButton talkButton;
    RadioGroup streamGroup;
    RadioButton qualityHighRadio;
    RadioButton qualityClearRadio;
    /**
     * 分屏控制按钮
     */
    RadioGroup pageIndicatorGroup;
    RadioButton onePageRadio, fourPageRadio, ninePageRadio, sixteenPageRadio;
    Ke224cNodeMemory nodeMemory;
    Ke224cPageIndicatorView pageIndicator;
    public int pageMode = -1;
    public int currentIndex = 0;
    ViewGroup container;
    LayoutInflater layoutInflater;
    View alarmOutputLayout;
    TAlarmSetInfor alarmSetInfo;
    private Ke224cAlarmOutput.ValueBean alarmOutputValue;
    LoadingDialog loadingDialog;
    Activity hostActivity;
    Handler uiHandler = new Handler();
    volatile boolean isRequestingVersion = true;
    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onRefresh();
            super.handleMessage(msg);
        }
    };
    private String liveTitle;
    private DrawerLayout drawerLayout;
    private View rootView;
    TextView titleText;
    TextView stateTextView;
    TextView stateTextView1;
    private View titleLayout;
    private Button menuButton, addButton;
    private View infoLayout;
    private View menuLayout;
    private ImageView snapImage;
    ImageView recordImage;
    private ImageView ptzImage;
    private ImageView stopImage;
    private TextView stopText;
    private ImageView stopAllImage;
    private boolean allStopped;
    private ImageView soundImage;
    private ImageView alarmImage;
    private ImageView talkImage;
    private ImageView streamImage;
    /**
     * 云台
     */
    RadioGroup ptzGroup;
    private Button leftUpButton, upButton, rightUpButton, leftButton, rightButton, leftDownButton, downButton, rightDownButton;
    /**
     * 焦距
     */
    private Button focusSubButton, focusAddButton;
    private Button apertureSubButton, apertureAddButton;
    private RecyclerView channelRecycler;
    private Button hideMenuButton;
    private Ke224cAlarmChannelAdapter alarmChannelAdapter;
    private BubbleActionDialog alarmBubbleDialog;
    private View alarmOffView;
    private View alarmOpenView;
    private View alarmAutoView;
    private int talkType;
    private SharedPreferences preferences;
    private static int recordAudioPermission = -2;
    /**
     * 全屏，横屏标志
     */
    public static boolean isLandscape = false;
    private static final String ROW_TOTAL_KEY = "VIDEO_ROW_Ke224cTOTAL";
    /**
     * 默认首页显示数
     */
    public static final int DEFAULT_PAGE_NUM = 4;
    private static final String VALUE_ZERO = "0";
    private static final String VALUE_ONE = "1";
    PtzPanelController ptzPanel;
    private String parentId = "";

    public PlayFragment() {
        super();
    }

    /**
     * Permission state is read once here into a static field, so it is shared by every instance: 1
     * opens talk directly, 0 asks through RxPermissions, and anything else, including the
     * initial -2, only shows a toast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        loadingDialog = new LoadingDialog(getActivity());
        NativeAKe224cSetting.fluent = SettingPrefs.get(hostActivity, NativeAKe224cSetting.FLUENT_KEY, 0);
        liveTitle = getString(R.string.main_ke224cscategory_live);
        hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        preferences = hostActivity.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        // attachedActivity must be set here, because onCreateView reads it before any view exists.
        attachedActivity = getActivity();
        recordAudioPermission = DeviceUtils.checkPermission(attachedActivity, Manifest.permission.RECORD_AUDIO);
    }

    private Activity attachedActivity;

    /**
     * stopRun always runs; the title is reset to the live caption only when isAdded() is true.
     */
    public void stopPlaying() {
        playLayout.stopRun();
        if (!isAdded()) {
            return;
        }
        titleText.setText(liveTitle);
    }

    /**
     * Returns 0 before the play layout exists, so onDestroy can store a timestamp even when no view was
     * built.
     */
    public long getDataCount() {
        if (playLayout == null)
            return 0;
        return playLayout.getDataCount();
    }

    public Ke224cPlayNode getCurrentNode() {
        return this.currentNode;
    }

    public Ke224cPlayLayout getPlayLayout() {
        return this.playLayout;
    }

    /**
     * rootView is built once and reused when the view is created again. It keeps its player state,
     * so a second call skips initViews but still runs onLayoutReady.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        layoutInflater = inflater;
        this.container = container;

        appContext = (AKe224cApplication) attachedActivity.getApplicationContext();
        if (rootView == null) {

            initViews(inflater, container);
        }
        onLayoutReady();

        // A View can have only one parent. Without detaching the cached root from its old
        // container, returning it here would fail when the fragment container adds it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    public AKe224cApplication appContext;
    private Ke224cPlayNode currentNode;

    /**
     * initPlayLayout runs last because applyOrientation, which it calls, touches hideMenuButton,
     * titleLayout and menuLayout, and those must already be found.
     */
    private void initViews(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.l_ke224cl_fragment_play_new, container, false);
        titleText = (TextView) rootView.findViewById(R.id.tvke224cidtitle);
        titleLayout = rootView.findViewById(R.id.ke224cidtitle_layout);
        menuButton = (Button) rootView.findViewById(R.id.ke224cidmenu_btn);
        startRotateAnimation(menuButton);
        addButton = (Button) rootView.findViewById(R.id.menuke224cidbtn1);
        hideMenuButton = (Button) rootView.findViewById(R.id.btnke224cidhide_menu);
        stateTextView = (TextView) rootView.findViewById(R.id.ke224cidtvState);
        stateTextView1 = (TextView) rootView.findViewById(R.id.ke224cidtvState1);
        menuButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        hideMenuButton.setOnClickListener(this);
        infoLayout = rootView.findViewById(R.id.rlke224cidinclude_info);
        menuLayout = rootView.findViewById(R.id.menuke224cidlayout);
        snapImage = (ImageView) rootView.findViewById(R.id.btnke224cidsnap);
        recordImage = (ImageView) rootView.findViewById(R.id.btnke224cidrecord);
        ptzImage = (ImageView) rootView.findViewById(R.id.playviewke224cidcloud_ptz);
        stopImage = (ImageView) rootView.findViewById(R.id.ke224cidplayview_cloud_stop);
        stopText = (TextView) rootView.findViewById(R.id.tv_ke224cidplayview_cloud_stop);
        stopAllImage = (ImageView) rootView.findViewById(R.id.playviewke224cidcloud_stop_all);
        soundImage = (ImageView) rootView.findViewById(R.id.playviewke224cidcloud_sound);
        alarmImage = (ImageView) rootView.findViewById(R.id.playviewke224cidalarm_output);
        talkImage = (ImageView) rootView.findViewById(R.id.playviewke224cidcloud_talk);
        streamImage = (ImageView) rootView.findViewById(R.id.playviewke224cidcloud_stream);
        talkButton = (ImageButton) rootView.findViewById(R.id.ke224cidtalk);
        ptzGroup = (RadioGroup) rootView.findViewById(R.id.ke224cidlayoutPTZ);
        alarmOutputLayout = rootView.findViewById(R.id.ke224cidlayoutAlarmOutput);
        streamGroup = (RadioGroup) rootView.findViewById(R.id.ke224cidlayoutStream);
        pageIndicatorGroup = (RadioGroup) rootView.findViewById(R.id.ke224cidlayoutpageindicator);
        onePageRadio = (RadioButton) rootView.findViewById(R.id.liveviewke224cidpage_one_img);
        fourPageRadio = (RadioButton) rootView.findViewById(R.id.liveviewke224cidpage_four_img);
        ninePageRadio = (RadioButton) rootView.findViewById(R.id.liveviewke224cidpage_nine_img);
        sixteenPageRadio = (RadioButton) rootView.findViewById(R.id.liveviewke224cidpage_sixteen_img);
        qualityHighRadio = (RadioButton) rootView.findViewById(R.id.ke224cidquality_high);
        qualityClearRadio = (RadioButton) rootView.findViewById(R.id.ke224cidquality_clear);
        qualityHighRadio.setOnClickListener(this);
        qualityClearRadio.setOnClickListener(this);
        onePageRadio.setOnClickListener(this);
        fourPageRadio.setOnClickListener(this);
        ninePageRadio.setOnClickListener(this);
        sixteenPageRadio.setOnClickListener(this);
        pageIndicatorGroup.setOnCheckedChangeListener(this);
        talkButton.setOnTouchListener(new PtzTouchListener());
        stopImage.setOnClickListener(this);
        stopAllImage.setOnClickListener(this);
        soundImage.setOnClickListener(this);
        alarmImage.setOnClickListener(this);
        talkImage.setOnClickListener(this);
        snapImage.setOnClickListener(this);
        ptzImage.setOnClickListener(this);
        recordImage.setOnClickListener(this);
        streamImage.setOnClickListener(this);
        channelRecycler = (RecyclerView) rootView.findViewById(R.id.ke224cidrecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The alarm channel list scrolls horizontally.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        channelRecycler.setLayoutManager(layoutManager);
        alarmChannelAdapter = new Ke224cAlarmChannelAdapter(R.layout.l_ke224cl_item_alarm_out_put);
        alarmChannelAdapter.bindToRecyclerView(channelRecycler);
        // Tapping a channel opens a bubble with three actions. Each one maps to an enable value
        // that setAlarmOutput sends: close is 0, auto is 1, open is 2.
        alarmChannelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BubbleLayout bubbleLayout = new BubbleLayout(getActivity());
                bubbleLayout.setBubbleColor(getResources().getColor(R.color.black_ke224cc_alpha_192));
                bubbleLayout.setShadowColor(Color.TRANSPARENT);
                bubbleLayout.setLookLength(DensityUtils.dp2px(getActivity(), 20.0F));
                bubbleLayout.setLookWidth(DensityUtils.dp2px(getActivity(), 16.0F));
                bubbleLayout.setBubbleRadius(DensityUtils.dp2px(getActivity(), 6.0F));
                alarmBubbleDialog = new BubbleActionDialog(getActivity(), R.layout.l_ke224cl_layout_alarm)
                        .setPosition(BubbleDialog.Position.TOP).setBubbleLayout(bubbleLayout)
                        .setClickedView(view);
                alarmBubbleDialog.setOnButtonClickListener(new BubbleActionDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(int viewId) {
                        alarmBubbleDialog.dismiss();
                        switch (viewId) {
                            case R.id.mvke224cidauto:
                                setAlarmOutput(position, 1);
                                break;
                            case R.id.mvke224cidclose2:
                                setAlarmOutput(position, 0);
                                break;
                            case R.id.mvke224cidopen:
                                setAlarmOutput(position, 2);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // Only these three ids report clicks. The views are looked up after show(), once
                // the bubble content exists.
                alarmBubbleDialog.bindClickViews(R.id.mvke224cidclose2, R.id.mvke224cidopen, R.id.mvke224cidauto);
                alarmBubbleDialog.show();
                alarmOffView = alarmBubbleDialog.findViewById(R.id.mvke224cidclose2);
                alarmOpenView = alarmBubbleDialog.findViewById(R.id.mvke224cidopen);
                alarmAutoView = alarmBubbleDialog.findViewById(R.id.mvke224cidauto);
                // 标记当前通道的报警输出状态
                for (Ke224cAlarmOutput.ValueBean.ChannelsBean bean : alarmOutputValue.getChannels()) {
                    if (bean.getChannel() == position) {
                        int enable = bean.getEnable();
                        if (enable == 0) {
                            alarmOffView.setActivated(true);
                        } else if (enable == 1) {
                            alarmAutoView.setActivated(true);
                        } else if (enable == 2) {
                            alarmOpenView.setActivated(true);
                        }
                    }
                }
            }
        });
        initPlayLayout();
    }

    public void onLayoutReady() {

    }

    void onViewClicked(View view) {

    }

    public void onRefresh() {

    }

    /**
     * Asks the layout for a delayed stop of 5000 ms and then stores the data count in the
     * application. onResume calls stopDelayed(false, 0) on the same layout.
     */
    @Override
    public void onDestroy() {
        playLayout.stopDelayed(true, 5000);
        super.onDestroy();
        appContext.setTimestamp(getDataCount());
    }

    /**
     * Initial capacity 16 matches the largest split view, the 16-page radio.
     */
    private List<Ke224cPlayNode> playNodes = new ArrayList<Ke224cPlayNode>(16);

    /**
     * A single node forces the one-page radio. The stop callback plays the current page once
     * initeData finishes stopping a canvas.
     */
    public void initPlayNodes() {
        if (playNodes == null)
            return;
        resetStopAll();

        if (this.playNodes.size() == 1) {
            this.onePageRadio.setChecked(true);
        }
        playLayout.initeData(attachedActivity, this.playNodes, false, pageMode, new Ke224cStopLisenter() {
            @Override
            public void complete(Ke224cVideoCanvas canvas) {
                playLayout.playCurrentPage();
            }
        });
        queryPayTips();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Does nothing while no current node is set. Audio is switched off after play() so a new
     * stream starts muted.
     */
    public void playCurrentNode() {
        if (this.currentNode != null) {
            playLayout.initeData(this.currentNode, this.pageMode);
            titleText.setText(this.currentNode.fke224cgetName());
            resetStopAll();
            playLayout.play();
            playLayout.setIsAudio(false);
            this.queryPayTips();
        }
    }

    /**
     * All listeners and the title view are attached before the first initeData, so state callbacks
     * that fire during setup find their targets.
     */
    public void initPlayLayout() {
        playLayout = (Ke224cPlayLayout) rootView.findViewById(R.id.playke224cidlayout);
        pageIndicator = (Ke224cPageIndicatorView) rootView.findViewById(R.id.ke224cidpageindicator);
        playLayout.setfke224cfgPlay(this);
        playLayout.setfke224cpageIndicatorView(this.pageIndicator);
        playLayout.setfke224crefreshListhandler(this.refreshHandler);
        playLayout.setTitleView(this.titleText);
        playLayout.setfke224cshowListener(new ShowStopListener());
        playLayout.setfke224cstateChangeListener(new PlayStateListener());
        playLayout.setfke224ccanvasSelectListener(new Ke224cCanvasSelectListener() {
            @Override
            public void onCanvasSelect(int index, int selectIndex) {
                if (index != selectIndex) {
                    resetPlayIcons();
                    playLayout.setPPT(index, false);
                }
            }
        });
        playLayout.initeData(attachedActivity, this.playNodes, -1, false);
        // The saved split count defaults to DEFAULT_PAGE_NUM. It is written by
        // savePageNum from the page buttons.
        playLayout.setOnePageNum(preferences.getInt(ROW_TOTAL_KEY, DEFAULT_PAGE_NUM));
        applyOrientation(getResources().getConfiguration());
    }

    /**
     * Only the first entry of the reply is used. State 2 shows a not-yet-expired tip with dialog
     * state 1, and state 3 shows an expired tip with dialog state 0. Other states, non-200 codes
     * and empty arrays show nothing.
     */
    public void queryUidState(final String[] uids) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("user_id", WebSocketClient.getInstance().getUserInfo().getFullName());
        JSONArray array = new JSONArray();
        List<String> uidList = Arrays.asList(uids);
        array.addAll(uidList);
        jsonObject.put("uids", array);
        String bodyStr = jsonObject.toJSONString();
        WebSocketClient.getInstance().request("1.0.1", "/iot/uid/date/query", bodyStr, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ResponseNewBaseDictionary response = (ResponseNewBaseDictionary) msg.obj;
                if (response != null && response.code == 200) {
                    JSONArray resultArray = JSON.parseArray((response.data).toString());
                    if (resultArray.size() > 0) {
                        JSONObject jo = resultArray.getJSONObject(0);
                        String uid = jo.getString("uid");
                        int state = jo.getInteger("state");
                        String exPireDate = jo.getString("expire_date");

                        if (state == 2) {
                            showPayTip(uid, exPireDate, false, 1);
                        } else if (state == 3) {
                            showPayTip(uid, exPireDate, true, 0);
                        }
                    }
                }
            }
        });

    }

    /**
     * Puts the button a quarter of the free height below the top padding. For example, rect.bottom
     * 400, padding 10 and button height 40 give (400 - 20 - 40) / 4 + 10 = 95 px.
     */
    void layoutButtonTop(Button btn, Rect rect, int padding) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) btn.getLayoutParams();
        int height = rect.bottom - padding * 2 - btn.getHeight();
        int topMargin = height / 4;
        topMargin += padding;
        lp.setMargins(lp.leftMargin, topMargin, lp.rightMargin, lp.bottomMargin);
        btn.setLayoutParams(lp);
    }

    /**
     * Returns true for every event, so the touched view never gets its own click handling.
     * Exceptions thrown while handling a touch are swallowed.
     */
    public class PtzTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int eventAction = event.getAction();
            try {
                switch (v.getId()) {
                    case R.id.btnke224cidleft:
                        applyPtzButton(leftButton, R.drawable.p_ke224cc__btn_left_0, R.drawable.p_ke224cc__btn_left_1p_ke224cc__, eventAction, PTZ_LEFT);
                        break;
                    case R.id.btnke224cidleft_up:
                        applyPtzButton(leftUpButton, R.drawable.p_ke224cc__btn_left_up_0, R.drawable.p_ke224cc__btn_left_up_1, eventAction, PTZ_UP_LEFT);
                        break;
                    case R.id.btnke224cidleft_down:
                        applyPtzButton(leftDownButton, R.drawable.p_ke224cc__btn_left_down_0p_ke224cc__, R.drawable.p_ke224cc__btn_left_down_1, eventAction, PTZ_DOWN_LEFT);
                        break;
                    case R.id.btnke224cidright_down:
                        applyPtzButton(rightDownButton, R.drawable.p_ke224cc__btn_right_down_0, R.drawable.p_ke224cc__btn_right_down_1, eventAction, PTZ_DOWN_RIGHT);
                        break;
                    case R.id.btnke224cidright_up:
                        applyPtzButton(rightUpButton, R.drawable.p_ke224cc__btn_right_up_0, R.drawable.p_ke224cc__btn_right_up_1, eventAction, PTZ_UP_RIGHT);
                        break;
                    case R.id.btnke224cidright:
                        applyPtzButton(rightButton, R.drawable.p_ke224cc__btn_right_0, R.drawable.p_ke224cc__btn_right_1, eventAction, PTZ_RIGHT);
                        break;
                    case R.id.btnke224cidup:
                        applyPtzButton(upButton, R.drawable.p_ke224cc__btn_up_0, R.drawable.p_ke224cc__btn_up_1, eventAction, PTZ_UP);
                        break;
                    case R.id.btnke224ciddown:
                        applyPtzButton(downButton, R.drawable.p_ke224cc__btn_down_0p_ke224cc__, R.drawable.p_ke224cc__btn_down_1, eventAction, PTZ_DOWN);
                        break;
                    case R.id.btnke224cidfoucos_add:
                        applyPtzButton(focusAddButton, R.drawable.p_ke224cc__btn_focus_addp_ke224cc__, R.drawable.p_ke224cc__btn_focus_add_hp_ke224cc__, eventAction, FOCUS_ADD);
                        break;
                    case R.id.btnke224cidfoucos_sub:
                        applyPtzButton(focusSubButton, R.drawable.p_ke224cc__btn_focus_subp_ke224cc__, R.drawable.p_ke224cc__btn_focus_sub_hp_ke224cc__, eventAction, FOCUS_SUB);
                        break;
                    case R.id.btnke224cidaperture_add:
                        applyPtzButton(apertureAddButton, R.drawable.p_ke224cc__btn_aperture_add, R.drawable.p_ke224cc__btn_aperture_add_h, eventAction, IRIS_OPEN);
                        break;
                    case R.id.btnke224cidaperture_sub:
                        applyPtzButton(apertureSubButton, R.drawable.p_ke224cc__btn_aperture_sub, R.drawable.p_ke224cc__btn_aperture_sub_h, eventAction, IRIS_CLOSE);
                        break;
                    case R.id.ke224cidtalk:
                        // Push-to-talk lasts only while the button is held: press starts talk,
                        // release ends it.
                        if (eventAction == MotionEvent.ACTION_DOWN) {
                            talkButton.setImageResource(R.drawable.talk_hp_ke224cc__);
                            playLayout.setPPT(true);
                        } else if (eventAction == MotionEvent.ACTION_UP) {
                            talkButton.setImageResource(R.drawable.talkp_ke224cc__);
                            playLayout.setPPT(false);
                        }
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {

            }
            return true;
        }
    }

    class ShowStopListener implements Ke224cPlayLayout.ShowStopLayoutListener {
        boolean isMoveVisible = false;
        boolean isStopped = false;

        @Override
        public void isStop(boolean isStop) {
        }

        @Override
        public void isMoveVisibleListener(boolean isMoveVisible) {
        }

        @Override
        public void showStateListener(boolean isShow) {

        }
    }

    /**
     * Only the eight direction commands use the user's ptzSpeed. Iris and focus always move at
     * speed 2. Release always sends PTZ_STOP with speed 0, whatever was started.
     */
    private void applyPtzButton(View btn, int imgResDeselected, int imgResSelected, int eventAction, byte cmd) {
        if (eventAction == MotionEvent.ACTION_DOWN) {
            btn.setBackgroundResource(imgResSelected);
            if (cmd == PTZ_DOWN || cmd == PTZ_UP
                    || cmd == PTZ_LEFT || cmd == PTZ_RIGHT
                    || cmd == PTZ_UP_LEFT || cmd == PTZ_UP_RIGHT
                    || cmd == PTZ_DOWN_LEFT || cmd == PTZ_DOWN_RIGHT) {
                playLayout.setPTZ(cmd, ptzSpeed);
            } else {
                playLayout.setPTZ(cmd, 2);
            }
        } else if (eventAction == MotionEvent.ACTION_UP) {
            btn.setBackgroundResource(imgResDeselected);
            playLayout.setPTZ(PTZ_STOP, 0);
        }
    }

    /**
     * Read again from settings in onResume (default 4), so a changed speed applies the next time onResume
     * runs.
     */
    private int ptzSpeed;
    /**
     * Command bytes passed to setPTZ. PTZ_STOP ends any motion started by the others.
     */
    public static final byte PTZ_STOP = 0;
    public static final byte PTZ_LEFT = 11;
    public static final byte PTZ_RIGHT = 12;
    public static final byte PTZ_UP = 9;
    public static final byte PTZ_DOWN = 10;
    public static final byte PTZ_UP_LEFT = 35;
    public static final byte PTZ_UP_RIGHT = 36;
    public static final byte PTZ_DOWN_LEFT = 37;
    public static final byte PTZ_DOWN_RIGHT = 38;
    public static final byte IRIS_CLOSE = 6;
    public static final byte IRIS_OPEN = 5;
    public static final byte FOCUS_ADD = 7;
    public static final byte FOCUS_SUB = 8;
    public static final byte ZOOM_IN = 13;
    public static final byte ZOOM_OUT = 14;

    /**
     * Same quarter-of-free-height rule as layoutButtonTop, applied to the bottom margin instead.
     */
    void layoutButtonBottom(Button btn, Rect rect, int padding) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) btn.getLayoutParams();
        int height = rect.bottom - padding * 2 - btn.getHeight();
        int bottomMargin = height / 4;
        bottomMargin += padding;
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, bottomMargin);
        btn.setLayoutParams(lp);
    }


    @Override
    public void onPause() {
        if (this.playLayout != null) {
            this.playLayout.stopDelayed(true, 5000);
        }
        super.onPause();

    }

    public void setCurrentNode(Ke224cPlayNode node) {
        this.currentNode = node;
    }

    /**
     * Copies the elements into this fragment's own list, so later changes to the caller's list do
     * not reach playNodes.
     */
    public void setPlayNodes(List<Ke224cPlayNode> playNodes, int pageMode) {
        if (this.playNodes == null) {
            this.playNodes = new ArrayList<Ke224cPlayNode>();
        }
        this.playNodes.clear();
        this.playNodes.addAll(playNodes);
        this.pageMode = pageMode;
    }

    /**
     * Only 1, 4, 9 and 16 have a radio; any other count leaves the checked radio as it is.
     */
    public void checkPageNum(int totalNum) {
        switch (totalNum) {
            case 1:
                onePageRadio.setChecked(true);
                break;
            case 4:
                fourPageRadio.setChecked(true);
                break;
            case 9:
                ninePageRadio.setChecked(true);
                break;
            case 16:
                sixteenPageRadio.setChecked(true);
                break;
        }
    }

    /**
     * commit() writes synchronously, so the count is stored before the next initPlayLayout reads
     * it.
     */
    public void savePageNum(int totalNum) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(ROW_TOTAL_KEY, totalNum);
        editor.commit();
    }

    /**
     * ptzSpeed is read before the layout restarts, so PTZ presses after this call use the current
     * setting.
     */
    @Override
    public void onResume() {
        ptzSpeed = SettingPrefs.get(hostActivity, "progressKe224clength", 4);
        if (this.playLayout != null) {
            this.playLayout.stopDelayed(false, 0);
            this.playLayout.startGetState();
        }
        super.onResume();
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public static int playState;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View getView() {
        return super.getView();
    }

    private boolean isMenuHidden = false;

    /**
     * A panel is a toggle. Opening one hides the other panels and leaves only its own icon
     * highlighted. Every panel except the stream panel needs a playing video first.
     */
    void togglePanel(View panel) {
        if (panel.getVisibility() == View.GONE) {
            if (!(playLayout.isPlayed()) && !panel.equals(streamGroup)) {
                Ke224cShow.fke224ctoast(attachedActivity, R.string.noPlayke224cs);
                return;
            }
            panel.setVisibility(View.VISIBLE);
            if (panel.equals(ptzGroup)) {
                // The controller is created once and reused. Closing the PTZ panel later relies on
                // it existing, and it always does because the panel can only be closed after being
                // opened here.
                if (this.ptzPanel == null) {
                    ptzPanel = new PtzPanelController(getActivity(), this.ptzGroup, this.playLayout);
                }
                // PTZ drives one camera, so the view switches to a single canvas showing the
                // selected index.
                playLayout.setOnePageOneNum(playLayout.fke224cindex);
                this.onePageRadio.setChecked(true);
                talkImage.setImageResource(R.drawable.playview_cloud_talkp_ke224cc__);
                ptzImage.setImageResource(R.drawable.liveview_ptz_selp_ke224cc__);
                alarmImage.setImageResource(R.drawable.p_ke224cc__ic_alarm);
                streamImage.setImageResource(R.drawable.liveview_qualityp_ke224cc__);
                pageIndicatorGroup.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);
                alarmOutputLayout.setVisibility(View.GONE);
                talkButton.setVisibility(View.GONE);
                playLayout.setPPT(false);
            } else if (panel.equals(streamGroup)) {
                talkImage.setImageResource(R.drawable.playview_cloud_talkp_ke224cc__);
                ptzImage.setImageResource(R.drawable.liveview_ptzp_ke224cc__);
                alarmImage.setImageResource(R.drawable.p_ke224cc__ic_alarm);
                streamImage.setImageResource(R.drawable.liveview_quality_selp_ke224cc__);
                ptzGroup.setVisibility(View.GONE);
                alarmOutputLayout.setVisibility(View.GONE);
                pageIndicatorGroup.setVisibility(View.GONE);
                talkButton.setVisibility(View.GONE);
                playLayout.setPPT(false);
            } else if (panel.equals(talkButton)) {
                talkImage.setImageResource(R.drawable.playview_cloud_talk_hp_ke224cc__);
                ptzImage.setImageResource(R.drawable.liveview_ptzp_ke224cc__);
                alarmImage.setImageResource(R.drawable.p_ke224cc__ic_alarm);
                streamImage.setImageResource(R.drawable.liveview_qualityp_ke224cc__);
                ptzGroup.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);
                pageIndicatorGroup.setVisibility(View.GONE);
                alarmOutputLayout.setVisibility(View.GONE);
                checkDevVersion();
            } else if (panel.equals(alarmOutputLayout)) {//获取报警输出接口
                talkImage.setImageResource(R.drawable.playview_cloud_talkp_ke224cc__);
                ptzImage.setImageResource(R.drawable.liveview_ptzp_ke224cc__);
                alarmImage.setImageResource(R.drawable.p_ke224cc__ic_alarm_sel);
                streamImage.setImageResource(R.drawable.liveview_qualityp_ke224cc__);
                ptzGroup.setVisibility(View.GONE);
                streamGroup.setVisibility(View.GONE);
                talkButton.setVisibility(View.GONE);
                pageIndicatorGroup.setVisibility(View.GONE);
                requestAlarmOutputs();
                playLayout.setPPT(false);
            }
        } else {
            if (panel.equals(ptzGroup)) {
                ptzPanel.reset();
            }
            resetPlayIcons();
            playLayout.setPPT(false);
        }
    }

    /**
     * alarmOutputValue is cleared first, so setAlarmOutput ignores taps until a fresh reply
     * arrives. Operation 105 with Request_Type 0 reads the outputs, and the same code with
     * Request_Type 1 writes them.
     */
    private void requestAlarmOutputs() {
        this.alarmOutputValue = null;
        loadingDialog.show();
        Ke224cAlarmOutput alarmOutput = new Ke224cAlarmOutput();
        alarmOutput.setOperation(105);
        alarmOutput.setRequest_Type(0);
        Ke224cAlarmOutput.ValueBean value = new Ke224cAlarmOutput.ValueBean();
        value.setChannels(new ArrayList<Ke224cAlarmOutput.ValueBean.ChannelsBean>());
        alarmOutput.setValue(value);
        LogUtil.debug("getAlarmOutputSetting: " + playLayout.fke224ccanvas[playLayout.fke224cindex].DevId);
        TaskRunner.sendCommand(playLayout.fke224ccanvas[playLayout.fke224cindex].DevId, alarmOutput.toBytes(), uiHandler, new Ke224cIModel1.ResultListener<DevResponse, Integer>() {

            @Override
            public void onFailed(Integer failed) {
                // On failure the list is emptied, so it never shows another device's channels.
                alarmChannelAdapter.replaceData(new ArrayList<Ke224cAlarmOutput.ValueBean.ChannelsBean>());
                loadingDialog.dismiss();
                Ke224cShow.fke224ctoast(attachedActivity, failed);
            }

            @Override
            public void onSucceed(DevResponse devResponse) {
                loadingDialog.dismiss();
                LogUtil.debug("baseReqCommand" + devResponse.responseJson + "   " + devResponse.ret);
                Ke224cAlarmOutput output = JSON.parseObject(devResponse.responseJson, Ke224cAlarmOutput.class);
                // Only a result of 1 is accepted. Any other result leaves the value null, empties
                // the list like a failure and shows the connect-failed toast.
                if (output.getResult() == 1) {
                    alarmOutputValue = output.getValue();
                }
                if (alarmOutputValue == null) {
                    alarmChannelAdapter.replaceData(new ArrayList<Ke224cAlarmOutput.ValueBean.ChannelsBean>());
                    Ke224cShow.fke224ctoast(attachedActivity, R.string.connect_ke224csfail);
                    return;
                }
                if (channelRecycler != null) {
                    alarmChannelAdapter.replaceData(alarmOutputValue.getChannels());
                }
            }
        });
    }

    /**
     * Returns without sending while no output list is loaded.
     */
    private void setAlarmOutput(int channel, int enable) {
        if (alarmOutputValue == null) {
            return;
        }
        loadingDialog.show();
        Ke224cAlarmOutputSetting outputSetting = new Ke224cAlarmOutputSetting();
        outputSetting.setOperation(105);
        outputSetting.setRequest_Type(1);
        Ke224cAlarmOutputSetting.ValueBean value = new Ke224cAlarmOutputSetting.ValueBean();
        value.setChannel(channel);
        value.setEnable(enable);
        outputSetting.setValue(value);
        // This is the same object as alarmOutputValue. The channel's enable value is changed in
        // place once the device has applied it.
        final Ke224cAlarmOutput.ValueBean outputValue = alarmOutputValue;
        TaskRunner.sendCommand(playLayout.fke224ccanvas[playLayout.fke224cindex].DevId, outputSetting.toBytes(), uiHandler, new Ke224cIModel1.ResultListener<DevResponse, Integer>() {

            @Override
            public void onFailed(Integer failed) {
                loadingDialog.dismiss();
                Ke224cShow.fke224ctoast(attachedActivity, failed);
            }

            @Override
            public void onSucceed(DevResponse devResponse) {
                loadingDialog.dismiss();
                LogUtil.debug("baseReqCommand" + devResponse.responseJson + "   " + devResponse.ret);
                // The list and success toast update only when the device returns result 1 and the
                // recycler exists.
                if (JSON.parseObject(devResponse.responseJson, Ke224cAlarmOutputSetting.class).getResult() == 1
                        && channelRecycler != null) {
                    for (Ke224cAlarmOutput.ValueBean.ChannelsBean bean : outputValue.getChannels()) {
                        if (bean.getChannel() == channel) {
                            bean.setEnable(enable);
                        }
                    }
                    alarmOutputValue = outputValue;
                    alarmChannelAdapter.replaceData(alarmOutputValue.getChannels());
                    Ke224cShow.fke224ctoast(attachedActivity, R.string.modify_ke224cssuccess);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private void restartStreamWithQuality() {
        playLayout.Stop(playLayout.fke224cindex, new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                String connParm = playLayout.fke224ccanvas[playLayout.fke224cindex].player.connParams;
                if (TextUtils.isEmpty(connParm)) {
                    return;
                }
                // 修改连接参数中的码流号后重新播放
                StringBuilder builder = new StringBuilder(connParm);
                // "DevStreamNo=" is 12 characters, so +12 points at the single digit after '=' and
                // only that one character is replaced. With pageMode 0, "DevStreamNo=0" becomes
                // "DevStreamNo=1". Any other pageMode writes 0.
                builder.replace(connParm.indexOf("DevStreamNo=") + 12, connParm.indexOf("DevStreamNo=") + 12 + 1,
                        pageMode != 0 ? VALUE_ZERO : VALUE_ONE);
                String newConnParm = builder.toString();
                playLayout.fke224ccanvas[playLayout.fke224cindex].player.connParams = newConnParm;
                Ke224cPlayNode node = playNodes.get(playLayout.fke224cindex);
                playLayout.fke224ccanvas[playLayout.fke224cindex]
                        .fke224cPrepare(node.fke224cgetName(), node.fke224cgetDeviceId(), node.fke224cgetfke224croute(),
                                pageMode != 0 ? 0 : 1, true);
                playLayout.play(playLayout.fke224cindex);
            }
        });
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ke224cidmenu_btn:
                if (this.drawerLayout != null) {
                    this.drawerLayout.openDrawer(Gravity.START);
                }
                break;
            case R.id.menuke224cidbtn1:
                // Request code 1 goes to startActivityForResult on getActivity(). onActivityResult here only
                // acts on 4660.
                getActivity().startActivityForResult(new Intent(attachedActivity, AddAKe224cToPlayBack.class), 1);
                break;
            case R.id.btnke224cidhide_menu:
                if (!isMenuHidden) {
                    hideMenuButton.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.GONE);
                    menuLayout.setVisibility(View.GONE);
                    isMenuHidden = true;
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                    menuLayout.setVisibility(View.VISIBLE);
                    isMenuHidden = false;
                }
                break;
            case R.id.btnke224cidrecord:
                //录像按钮

                try {
                    // A false result from record() puts the idle record icon back.
                    if (!playLayout.record()) {
                        recordImage.setImageResource(R.drawable.playview_tool_bar_recordp_ke224cc__);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.playviewke224cidcloud_talk:
                //是否监听录音权限
                if (recordAudioPermission == 1) {
                    togglePanel(talkButton);
                } else if (recordAudioPermission == 0) {
                    new RxPermissions(getActivity()).request(Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (granted) {
                                Ke224cShow.fke224ctoast(getContext(), getResources().getString(R.string.permission_ke224csrecord_note_2));
                                recordAudioPermission = 1;
                                togglePanel(talkButton);
                            } else {
                                Ke224cShow.fke224ctoast(getContext(), getResources().getString(R.string.permission_ke224csrecord_note_3));
                            }
                        }
                    });
                } else {
                    Ke224cShow.fke224ctoast(getContext(), getString(R.string.permission_ke224csrecord_note_1));
                }
                break;
            case R.id.btnke224cidsnap:
                try {
                    playLayout.snap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ke224cidplayview_cloud_stop:
                playLayout.playAndStop();
                break;
            // allStopped is also cleared by resetStopAll and by any state change other than 0 or
            // 4, so the icon follows the player.
            case R.id.playviewke224cidcloud_stop_all:
                if (allStopped) {
                    playLayout.PlayAll();
                    allStopped = false;
                    stopAllImage.setImageResource(R.drawable.liveview_stopp_ke224cc__);
                } else {
                    allStopped = true;
                    playLayout.StopAll();
                    stopAllImage.setImageResource(R.drawable.liveview_playp_ke224cc__);
                }
                break;
            case R.id.playviewke224cidcloud_sound:
                playLayout.setAudio();
                break;
            case R.id.playviewke224cidcloud_ptz:
                togglePanel(ptzGroup);
                break;
            case R.id.playviewke224cidcloud_stream:
                togglePanel(streamGroup);
                break;
            case R.id.playviewke224cidalarm_output:
                togglePanel(alarmOutputLayout);
                break;
            // While playing, the stream type changes in place (0 high, 1 clear). Otherwise the
            // canvas is restarted with the stream number chosen from pageMode.
            case R.id.ke224cidquality_high:
                if (playLayout.isPlayed()) {
                    playLayout.setMediaStreamType(0);
                } else {
                    restartStreamWithQuality();
                }
                break;
            case R.id.ke224cidquality_clear:
                if (playLayout.isPlayed()) {
                    playLayout.setMediaStreamType(1);
                } else {
                    restartStreamWithQuality();
                }
                break;
            // The one-page choice shows the selected canvas alone rather than the first one.
            case R.id.liveviewke224cidpage_one_img:
                playLayout.setOnePageOneNum(playLayout.fke224cindex);
                savePageNum(1);
                break;
            case R.id.liveviewke224cidpage_four_img:
                playLayout.setOnePageNum(4);
                savePageNum(4);
                break;
            case R.id.liveviewke224cidpage_nine_img:
                playLayout.setOnePageNum(9);
                savePageNum(9);
                break;
            case R.id.liveviewke224cidpage_sixteen_img:
                playLayout.setOnePageNum(16);
                savePageNum(16);
                break;
            default:
                break;
        }
    }

    /**
     * The run flag is cleared before the short 100 ms delayed stop.
     */
    public void stopPlay() {
        this.playLayout.setfke224cisRun(false);
        playLayout.stopDelayed(true, 100);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * The current node list is saved to the memory path before the delayed stop of 5000 ms, so the
     * list is stored even while playback is still shutting down.
     */
    @Override
    public void onStop() {
        if (playLayout == null) {
            return;
        }
        List<Ke224cPlayNode> fke224cnodeList = playLayout.getfke224cnodeList();
        if (this.nodeMemory == null) {
            this.nodeMemory = new Ke224cNodeMemory();
        }
        if (this.nodeMemory.fke224cnodeList == null) {
            this.nodeMemory.fke224cnodeList = new ArrayList<>();
            this.nodeMemory.fke224cnodeList.clear();
        }
        this.nodeMemory.fke224cnodeList = fke224cnodeList;
        NodeMemoryStore.save(this.nodeMemory, UserAKe224cLogin.fke224cmemorypath);
        playLayout.stopDelayed(true, 5000);
        super.onStop();
    }

    /**
     * Device ids must be unique. A second node with the same device id returns false and changes
     * nothing. An accepted node becomes the current node and sets pageMode.
     */
    public boolean addPlayNode(Ke224cPlayNode playNode, int mode) {
        if (this.playNodes == null) {
            this.playNodes = new ArrayList<Ke224cPlayNode>();
        }
        for (ListIterator<Ke224cPlayNode> li = this.playNodes.listIterator(); li.hasNext(); ) {
            Ke224cPlayNode ke224cPlayNode = li.next();
            if (ke224cPlayNode.fke224cgetDeviceId().equals(playNode.fke224cgetDeviceId())) {
                return false;
            }
        }
        this.playNodes.add(playNode);
        this.currentNode = playNode;
        this.pageMode = mode;
        return true;
    }

    /**
     * A node is skipped when its stored cancel date equals today's date in yyyy-MM-dd. showPayTip
     * writes that date when the user cancels, so the tip stays hidden for the rest of that
     * calendar day.
     */
    public void queryPayTips() {
        String[] uidShowTip = new String[this.playNodes.size()];
        int index = 0;
        for (Ke224cPlayNode fke224cPlayNode : this.playNodes) {
            //    查询uid状态,如果点击了取消,今天不再提示
            String clickCancelDate = TipPrefs.get(attachedActivity, "showTipTime_" + fke224cPlayNode.fke224cumid, null);
            final Date d = new Date();
            final String date = new SimpleDateFormat("yyyy-MM-dd").format(d);
            if (!TextUtils.isEmpty(clickCancelDate) && date.equals(clickCancelDate)) continue;
            uidShowTip[index] = fke224cPlayNode.fke224cumid;
            index++;
        }
        this.queryUidState(uidShowTip);
    }

    /**
     * If push-to-talk is active when the device rotates, the recorder is stopped and the talk icon
     * reset.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.applyOrientation(newConfig);
        if (this.playLayout.isPPT()) {
            this.playLayout.SetRecorder(false);
            talkButton.setImageResource(R.drawable.talkp_ke224cc__);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4660 is the request code the pay screen is started with in showPayTip, so returning from
        // it checks the service state again.
        if (requestCode == 4660) {
            this.queryPayTips();
        }
    }

    /**
     * Masks out the size bits of screenLayout. Both LARGE and XLARGE pass the >= check.
     */
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * In landscape, large screens keep the title and menu, while smaller screens hide them behind
     * the hide-menu button. The drawer is locked closed in landscape and unlocked in portrait.
     */
    public void applyOrientation(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            if (isLargeScreen(attachedActivity)) {
                hideMenuButton.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
                isMenuHidden = false;
            } else {
                hideMenuButton.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
                isMenuHidden = true;
            }
            if (this.drawerLayout != null) {
                drawerLayout.closeDrawers();
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            this.setFullscreen(isLandscape);
            playLayout.setfke224cisLand(isLandscape);
        } else {
            isLandscape = false;
            hideMenuButton.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            isMenuHidden = false;
            if (this.drawerLayout != null) {
                this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            this.setFullscreen(isLandscape);
            playLayout.setfke224cisLand(isLandscape);
        }
    }

    public void resetPlayIcons() {
        talkImage.setImageResource(R.drawable.playview_cloud_talkp_ke224cc__);
        ptzImage.setImageResource(R.drawable.liveview_ptzp_ke224cc__);
        alarmImage.setImageResource(R.drawable.p_ke224cc__ic_alarm);
        streamImage.setImageResource(R.drawable.liveview_qualityp_ke224cc__);
        ptzGroup.setVisibility(View.GONE);
        alarmOutputLayout.setVisibility(View.GONE);
        streamGroup.setVisibility(View.GONE);
        talkButton.setVisibility(View.GONE);
        pageIndicatorGroup.setVisibility(View.VISIBLE);
    }

    public void resetStopAll() {
        allStopped = false;
        stopAllImage.setImageResource(R.drawable.liveview_stopp_ke224cc__);
    }

    /**
     * Both paths set or clear FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS together, so the window
     * never keeps one flag without the other.
     */
    public void setFullscreen(boolean setFullscreen) {
        Window window = hostActivity.getWindow();
        WindowManager.LayoutParams lps = window.getAttributes();

        if (setFullscreen == false) {
            lps.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(lps);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            lps.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(lps);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * CycleInterpolator(3) turns each 1000 ms run into three swings between +15 and -15 degrees
     * about the centre. The first run starts after 2000 ms, and the animation then repeats
     * indefinitely.
     */
    private void startRotateAnimation(View v) {
        CycleInterpolator cycleInterpolator = new CycleInterpolator(3);
        RotateAnimation animation = new RotateAnimation(0f, 15f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setStartOffset(2000);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(cycleInterpolator);
        v.startAnimation(animation);
    }

    /**
     * Operation 109 reads the talk abilities. On failure or a result other than 1, the panels are
     * reset so the talk icon does not stay highlighted.
     */
    final void requestDevAbilityLevel() {
        loadingDialog.show();
        Ke224cReqDevAbilityLevel abilityRequest = new Ke224cReqDevAbilityLevel();
        abilityRequest.setOperation(109);
        abilityRequest.setRequest_Type(0);
        LogUtil.debug("getDevAbilityLevel: " + playLayout.fke224ccanvas[playLayout.fke224cindex].DevId);
        TaskRunner.sendCommand(playLayout.fke224ccanvas[playLayout.fke224cindex].DevId, abilityRequest.toBytes(), uiHandler, new Ke224cIModel1.ResultListener<DevResponse, Integer>() {
            @Override
            public void onFailed(Integer failed) {
                loadingDialog.dismiss();
                Ke224cShow.fke224ctoast(attachedActivity, failed);
                resetPlayIcons();

            }

            @Override
            public void onSucceed(DevResponse devResponse) {
                loadingDialog.dismiss();
                LogUtil.debug("getDevAbilityLevel" + devResponse.responseJson + "   " + devResponse.ret);
                Ke224cDevAbilityLevel devAbilityLevel = JSON.parseObject(devResponse.responseJson, Ke224cDevAbilityLevel.class);
                if (devAbilityLevel.getResult() == 1) {
                    List<Integer> talk_local = devAbilityLevel.getValue().getTalk_Local();
                    List<Integer> talk_radio = devAbilityLevel.getValue().getTalk_Radio();
                    List<Integer> talk_front_end = devAbilityLevel.getValue().getTalk_Front_End();
                    // The ability lists are indexed by the node's dev_ch_no, not by canvas index.
                    showTalkTypeDialog(playNodes.get(playLayout.fke224cindex).fke224cdev_ch_no, talk_local, talk_radio, talk_front_end);

                } else {
                    Ke224cShow.fke224ctoast(attachedActivity, R.string.connect_ke224csfail);
                    resetPlayIcons();
                }

            }
        });

    }

    /**
     * Items are added in the order local, radio, front-end, each only when its list entry is 1. A
     * null list is skipped. An index past the end of a list throws and ends in the data-error
     * toast.
     */
    private void showTalkTypeDialog(int index, List<Integer> talk_local, List<Integer> talk_radio, List<Integer> talk_front_end) {
        try {
            LinkedList<String> modeList = new LinkedList<String>();
            if (null != talk_local && talk_local.get(index) == 1)
                modeList.add(getString(R.string.dev_ke224cstalk));
            if (null != talk_radio && talk_radio.get(index) == 1)
                modeList.add(getString(R.string.radio_ke224cstalk));
            if (null != talk_front_end && talk_front_end.get(index) == 1)
                modeList.add(getString(R.string.front_ke224csend_talk));
            if (modeList.size() > 0) {
                String[] items = modeList.toArray(new String[0]);
                SelectorDialogFragment dialog = new SelectorDialogFragment("", items);
                dialog.setItemListener(new SelectorDialogFragment.ItemClickListener() {

                    @Override
                    public void onItemClick(int which) {
                        // talkType is chosen by matching the picked label against the string
                        // resources: local is 0, radio is 1, front-end is 2.
                        try {
                            if (items[which].equals(getString(R.string.dev_ke224cstalk)))
                                talkType = 0;
                            if (items[which].equals(getString(R.string.radio_ke224cstalk)))
                                talkType = 1;
                            if (items[which].equals(getString(R.string.front_ke224csend_talk)))
                                talkType = 2;
                            playLayout.setPPTNoRecorderCollect((playNodes.get(playLayout.fke224cindex).fke224cdev_ch_no), talkType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.setCancelListener(new SelectorDialogFragment.CancelListener() {
                    @Override
                    public void onCancel() {
                        resetPlayIcons();
                    }
                });
                dialog.show(getChildFragmentManager(), logTag);
            } else {
                Ke224cShow.fke224ctoast(attachedActivity, R.string.device_ke224csnot_support);
                resetPlayIcons();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Ke224cShow.fke224ctoast(attachedActivity, R.string.data_ke224cserror);
        }

    }

    /**
     * Does nothing unless a video is playing. The version query runs through TaskRunner with a new
     * PlayerCore and DevInfo for each call.
     */
    private void checkDevVersion() {
        try {
            if (!playLayout.isPlayed()) {
                return;
            }
            DevInfo devInfo = new DevInfo();
            PlayerCore cameraSdk = new PlayerCore();
            loadingDialog.show();
            TaskRunner.execute(new DevVersionTask(this, cameraSdk, devInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showPayTip(final String uid, String expireDate, boolean alreadyExpired, int dialogState) {
        final PayTipDialog tipDialog = new PayTipDialog(attachedActivity);
        tipDialog.setUid(uid);
        // Outside a Chinese locale, "yyyy-MM-dd HH:mm:ss" is shown as "MM/dd/yyyy HH:mm:ss". If
        // parsing fails, the original text is shown unchanged.
        if (!DeviceUtils.isZhLocale(attachedActivity)) {//非中文方式的语言显示日期,需要做格式转换
            try {
                Date d1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(expireDate);
                expireDate = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(d1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        tipDialog.setExpireDate(expireDate);
        tipDialog.setExpired(alreadyExpired);
        tipDialog.setState(dialogState);
        tipDialog.setOnTipClickListener(new PayTipDialog.OnTipClickListener() {
            @Override
            public void onTipClick(View view) {
                switch (view.getId()) {
                    case R.id.btke224cidconfirm:
                        Intent intent = new Intent(attachedActivity, AKe224cPayYunServiceActivity.class);
                        intent.putExtra("umid", uid);
                        intent.putExtra("channel", 1);
                        intent.putExtra("pt", "103");
                        startActivityForResult(intent, 4660);
                        break;
                    case R.id.btke224cidcancel:
                        // Today's date is stored under "showTipTime_" + uid, the key queryPayTips
                        // checks.
                        Date d = new Date();
                        String date2 = new SimpleDateFormat("yyyy-MM-dd").format(d);
                        TipPrefs.put(attachedActivity, "showTipTime_" + uid, date2);
                        break;
                }
            }
        });
        tipDialog.show();
    }

    class PlayStateListener implements Ke224cStateChangeListener {


        /**
         * Maps player state codes to captions. Any code not listed falls back to the
         * connect-failed text.
         */
        String stateText(int state) {
            return (state == 1 ? hostActivity.getString(R.string.ke224csconnecting) : state == 2 ?
                    hostActivity.getString(R.string.playingke224cs) : state == 3 ? hostActivity.getString(R.string.connect_ke224csfail) :
                            state == 4 ? hostActivity.getString(R.string.stopke224cs) : state == -102 ? hostActivity.getString(R.string.ke224cspassworderro) :
                                    state == -101 ? hostActivity.getString(R.string.usererroke224cs) :
                                            state == -111 ? hostActivity.getString(R.string.ke224csNPC_D_MPI_MON_ERROR_REJECT_ACCESS) :
                                                    state == 0 ? hostActivity.getString(R.string.readyke224cs) : state == 10 ? hostActivity.getString(R.string.ke224csbuffering) : hostActivity.getString(R.string.connect_ke224csfail)
            );
        }

        /**
         * 图片播放状态改变接口；
         */
        @Override
        public void stateChange(int index, int state, String uid, String devid, int devCh) {
            playState = state;
            // Every state except 0 and 4 clears allStopped and sets the stop-all icon back.
            if (state != 0 && state != 4) {
                resetStopAll();
            }
            if (playLayout.getStreamType() == 1) {
                qualityClearRadio.setChecked(true);
            } else {
                qualityHighRadio.setChecked(true);
            }
            Ke224cPlayNode fke224cPlayNode = playLayout.fke224ccanvas[playLayout.fke224cindex].fke224cgetNode();
            // Alarm outputs are fetched again only when the selected node's parent id changes
            // while the alarm panel is open. The initial "" makes the first node with a parent id
            // count as a change.
            if (fke224cPlayNode != null && !(parentId).equals(fke224cPlayNode.fke224cgetParentId())) {
                parentId = fke224cPlayNode.fke224cgetParentId();
                LogUtil.debug("parentId: " + parentId);
                if (alarmOutputLayout.getVisibility() == View.VISIBLE)
                    requestAlarmOutputs();
            }
        }

        /**
         * 设置播放声音图标的状态；
         */
        @Override
        public void fke224cisAudio(int index, boolean isAudio) {
            if (isAudio) {
                soundImage.setImageResource(R.drawable.playview_cloud_sound_hp_ke224cc__);
            } else {
                soundImage.setImageResource(R.drawable.playview_cloud_soundp_ke224cc__);
            }
        }

        /**
         * 设置播放/停止按钮的图片
         */
        @Override
        public void fke224cisPlaying(int index, boolean isPlay) {
            if (isPlay) {
                stopImage.setImageResource(R.drawable.playview_playp_ke224cc__);
                stopText.setText(R.string.preview_stop);
            } else {
                stopImage.setImageResource(R.drawable.playview_puasep_ke224cc__);
                stopText.setText(R.string.preview_play);
            }
        }

        @Override
        public void fke224cisTalk(int index, boolean isTalk) {
        }

        @Override
        public void fke224cisRecord(int index, boolean isRecord) {
            recordImage.setImageResource(isRecord ? R.drawable.playview_tool_bar_record_hp_ke224cc__ : R.drawable.playview_tool_bar_recordp_ke224cc__);
        }

        @Override
        public void fke224cshowControlBtn(int index, boolean isShow) {
        }

        @Override
        public void fke224cisMainStream(int index, int isMainStream) {

        }
    }

}
