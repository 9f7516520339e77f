package com.lorrera.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.jakewharton.rxbinding2.view.RxView;

import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cMyDialog;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.config.AlarmRequest;
import com.lorrera.device.config.AlertOptionStorage;
import com.lorrera.device.config.PreferenceUtils;
import com.lorrera.user.data.Ke224cAlertOption;
import com.lorrera.user.message.Ke224cAlarmUtils;
import com.lorrera.view.widget.custom.NumberPickerDialog;
import com.gardeRio.AKe224cApplication;
import com.stream.NetCamProtocol;

import com.tbruyelle.rxpermissions2.RxPermissions;
import io.reactivex.functions.Consumer;
import lib.player.core.PlayerCore;

/**
 * Settings screen. Scale, fluent and head type are kept in preferences under the keys below. The
 * alarm flags live in alertOption, which is read from and saved to the settings path.
 */
public class NativeAKe224cSetting extends AppCompatActivity {
    public static final String SCALE_KEY = "video_Ke224cscale";
    public static final String FLUENT_KEY = "PLAY_Ke224cFLUENT";
    public static final String HEAD_KEY = "HTTPS_Ke224cHEAD";
    public int scale = 0;
    /**
     * Static, so the value outlives this screen. Its value is also the fallback when FLUENT_KEY
     * has never been stored. 1 means fluent is on.
     */
    public static int fluent = 0;
    /**
     * 1 or 2, and the head type switch is checked only for 2. The value is also the fallback when
     * HEAD_KEY has never been stored.
     */
    public static int headType = 1;
    private Button backButton;
    View specialHeadView;//隐藏的view,使用户无法感知
    private SwitchCompat headTypeSwitch;//切换HTTP 和HTTPS
    private SwitchCompat fluentSwitch;
    private SwitchCompat wuraoSwitch;
    private SwitchCompat voiceSwitch;
    private SwitchCompat scaleSwitch;
    TextView ptzText;
    /**
     * Default of 4 until the stored "progressKe224clength" value is read in onCreate.
     */
    private int ptzLength = 4;
    Ke224cAlertOption alertOption;

    NumberPickerDialog ptzDialog;
    private Ke224cMyDialog headTypeDialog;
    private AKe224cApplication app;
    // 当前等待确认的连接头类型
    private int pendingHeadType;

    /**
     * 检查权限
     */
    @SuppressLint("CheckResult")
    private void clickPermission(View view, String permission) {
        // A denial only shows a toast here. A grant has no extra handling in this method.
        final RxPermissions rxPermissions = new RxPermissions(this);
        RxView.clicks(view).compose(rxPermissions.ensure(permission))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) {
                        if (!granted) {
                            Ke224cShow.fke224ctoast(getApplicationContext(), R.string.permission_ke224csstorage_note_2);
                            return;
                        }

                    }
                });

    }

    public void finishActivity() {
        finish();
    }

    /**
     * Must run after onCreate has loaded alertOption and the preference values, because it reads
     * them to set the switches.
     */
    public void initViews() {
        ClickListener clickListener = new ClickListener();

        backButton = findViewById(R.id.ke224cidback_btn);
        headTypeSwitch = (SwitchCompat) findViewById(R.id.tgke224cidhead_type);
        fluentSwitch = (SwitchCompat) findViewById(R.id.tgke224cidfluent);

        wuraoSwitch = findViewById(R.id.ke224cidcbwurao);
        scaleSwitch = findViewById(R.id.tgke224cidscale_screen);
        voiceSwitch = findViewById(R.id.ke224cidcbvoice);

        ptzText = findViewById(R.id.tvke224cidptz);

        specialHeadView = (RelativeLayout) findViewById(R.id.rlke224cidspecialHeadView);
        // Stays hidden until btn_show_function is long pressed.
        specialHeadView.setVisibility(View.GONE);

        findViewById(R.id.layoutke224cidptz).setOnClickListener(clickListener);
        findViewById(R.id.layoutke224cidcancel_all_alarm).setOnClickListener(clickListener);

        findViewById(R.id.btn_show_function).setOnLongClickListener(new LongClickListener());
        backButton.setOnClickListener(clickListener);
        // The number is shown as text, so 4 becomes "4".
        ptzText.setText(ptzLength + "");
        // Only 1 counts as on; any other stored value shows the switch off.
        if (1 == alertOption.ckwurao) {
            wuraoSwitch.setChecked(true);
        } else {
            wuraoSwitch.setChecked(false);
        }

        if (1 == alertOption.ckVioce) {
            voiceSwitch.setChecked(true);
        } else {
            voiceSwitch.setChecked(false);
        }
        scaleSwitch.setChecked((scale == 1));
        fluentSwitch.setChecked((fluent == 1));
        // The checked state is set before the listener is attached. Otherwise opening the screen
        // with headType 2 would fire the listener and pop the confirmation dialog.
        headTypeSwitch.setChecked((headType == 2));
        headTypeSwitch.setOnCheckedChangeListener(new CheckedListener());
        // Each switch gets its initial state before its change listener. That way, loading the
        // screen does not write the values straight back.
        clickPermission(wuraoSwitch, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        wuraoSwitch.setOnCheckedChangeListener(new CheckedListener());
        clickPermission(voiceSwitch, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        voiceSwitch.setOnCheckedChangeListener(new CheckedListener());
        clickPermission(scaleSwitch, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        scaleSwitch.setOnCheckedChangeListener(new CheckedListener());
        clickPermission(fluentSwitch, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        fluentSwitch.setOnCheckedChangeListener(new CheckedListener());

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.l_ke224cl_lnative_setting);
        app = (AKe224cApplication) getApplication();
        // All stored values are read before initViews, which builds the switches from them.
        ptzLength = PreferenceUtils.getInt(this, "progressKe224clength", 4);
        alertOption = AlertOptionStorage.read(Ke224cAlarmUtils.fke224cSETTING_PATH);
        scale = PreferenceUtils.getInt(this, SCALE_KEY, scale);
        fluent = PreferenceUtils.getInt(this, FLUENT_KEY, fluent);
        // The current static value is the fallback, so a missing key keeps whatever headType
        // already holds.
        headType = PreferenceUtils.getInt(this, HEAD_KEY, headType);

        initViews();


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed here and only finishes this screen.
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * One listener for all switches, dispatched by view id. Each change is persisted at once
     * except the head type, which waits for confirmation.
     */
    class CheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (compoundButton.getId() == R.id.ke224cidcbwurao) {
                // The player core receives the inverse of the switch state: checking wurao passes
                // false. The call runs on its own thread.
                new UpdateThread(!isChecked).start();
                if (isChecked) {
                    alertOption.ckwurao = 1;
                } else {
                    alertOption.ckwurao = 0;
                }

                // Saved on every toggle so the file always matches the switch.
                AlertOptionStorage.save(alertOption, Ke224cAlarmUtils.fke224cSETTING_PATH);
            } else if (compoundButton.getId() == R.id.ke224cidcbvoice) {
                if (isChecked) {
                    alertOption.ckVioce = 1;
                } else {
                    alertOption.ckVioce = 0;
                }

                AlertOptionStorage.save(alertOption, Ke224cAlarmUtils.fke224cSETTING_PATH);
                // The notification builder is rebuilt from the just-saved options so the new voice
                // setting is used.
                Ke224cAlarmUtils.initCustomPushNotificationBuilder(NativeAKe224cSetting.this,alertOption);
            } else if (compoundButton.getId() == R.id.tgke224cidscale_screen) {
                // Only the stored value changes here. The scale field keeps its old value until
                // the screen is created again.
                PreferenceUtils.putInt(NativeAKe224cSetting.this, SCALE_KEY, isChecked ? 1 : 0);
            } else if (compoundButton.getId() == R.id.tgke224cidfluent) {
                // The static field is updated along with the preference, so readers of fluent see
                // the change without re-reading preferences.
                fluent = isChecked ? 1 : 0;
                PreferenceUtils.putInt(NativeAKe224cSetting.this, FLUENT_KEY, isChecked ? 1 : 0);
            } else if (compoundButton.getId() == R.id.tgke224cidhead_type) {
                // Unchecked maps to 1 and checked maps to 2.
                int selectedHeadType = 1;
                if (isChecked) {
                    selectedHeadType = 2;
                }
                // The dialog is built once and its buttons read pendingHeadType when clicked, so a
                // reused dialog applies the latest selection.
                pendingHeadType = selectedHeadType;
                if (headTypeDialog == null) {
                    headTypeDialog = new Ke224cMyDialog.Builder(NativeAKe224cSetting.this)
                            .setMessage("Be careful! \nMake sure that you are changing the connection to server?")
                            .setPositiveButton("Sure", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //【】处理切换的方法
                                    if (headType == pendingHeadType) return;
                                    // Order matters. The value is stored first, then the protocol
                                    // head type is set, then the WebSocket client restarts so it
                                    // reconnects with the new type.
                                    headType = pendingHeadType;
                                    PreferenceUtils.putInt(NativeAKe224cSetting.this, HEAD_KEY, pendingHeadType);
                                    NetCamProtocol.setHeadType(headType);
                                    WebSocketClient.getInstance().restart();
                                    Ke224cShow.fke224ctoast(NativeAKe224cSetting.this, "ClientCore has been restarted! The function of preview and playback may be affected.");
                                    specialHeadView.setVisibility(View.GONE);
                                    dialogInterface.dismiss();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    specialHeadView.setVisibility(View.GONE);
                                    dialogInterface.dismiss();
                                }
                            }).create();
                }
                // The switch can toggle again while the dialog is open. This guard keeps it from
                // being shown twice.
                if (!headTypeDialog.isShowing()) {
                    headTypeDialog.show();
                }
            }
        }
    }

    public class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ke224cidback_btn:
                    finishActivity();
                    break;
                case R.id.layoutke224cidcancel_all_alarm:
                    // Asks for confirmation before sending the cancel-all request.
                    new AlertDialog.Builder(NativeAKe224cSetting.this).setTitle(getResources().getString(R.string.cancel_all_ke224csalarm))
                            .setMessage(getResources().getString(R.string.cancel_all_ke224csalarm_message))
                            .setPositiveButton(R.string.ke224cspositive,
                                    new DialogInterface.OnClickListener() {
                                        @SuppressLint("HandlerLeak")
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                            new AlarmRequest(NativeAKe224cSetting.this, "", "", null, new Handler() {
                                                @Override
                                                public void handleMessage(Message msg) {
                                                    // 0 is reported as success; any other value as
                                                    // failure.
                                                    if (msg.what == 0) {
                                                        Ke224cShow.fke224ctoast(NativeAKe224cSetting.this, R.string.cancel_all_ke224csalarm_success);
                                                    } else {
                                                        Ke224cShow.fke224ctoast(NativeAKe224cSetting.this, R.string.cancel_all_ke224csalarm_faild);
                                                    }
                                                }
                                            }).setAction(AlarmRequest.ACTION_CANCEL_ALL).send();
                                        }
                                    })
                            .setNegativeButton(R.string.ke224csnegative, null)
                            .show();
                    break;
                case R.id.layoutke224cidptz:
                    // The picker is created once. setNumber below re-syncs it with ptzLength on
                    // every show.
                    if (ptzDialog == null) {
                        ptzDialog = new NumberPickerDialog(NativeAKe224cSetting.this, R.style.ke224cstMMTheme_DataSheet, getString(R.string.native_ke224csptz)
                                , ptzLength, new NumberPickerDialog.OnNumberSelectedListener() {
                            @Override
                            public void onNumberSelected(int index) {
                                // The picker reports a zero-based index, so index 0 is stored and
                                // shown as 1.
                                ptzText.setText((index + 1) + "");
                                ptzLength = index + 1;
                                PreferenceUtils.putInt(NativeAKe224cSetting.this, "progressKe224clength", ptzLength);

                            }
                        }, 10);
                    }
                    ptzDialog.setNumber(ptzLength);
                    ptzDialog.show();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Calls the player core off the UI thread. It does nothing when the application has no player
     * core.
     */
    class UpdateThread extends Thread {
        boolean enablePush;

        public UpdateThread(boolean enablePush) {
            this.enablePush = enablePush;
        }

        @Override
        public void run() {
            PlayerCore playerCore = app.getPlayerCore();
            if (playerCore != null) {
                playerCore.a3(enablePush);
            }
            super.run();
        }
    }

    class LongClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            if (view.getId() == R.id.btn_show_function) {//隐藏按钮长按
                // Reveals the hidden row only when it is not already visible.
                if (specialHeadView.getVisibility() == View.GONE || specialHeadView.getVisibility() == View.INVISIBLE) {
                    // If the switch differs from headType, this call fires CheckedListener and
                    // opens the confirmation again. pendingHeadType then equals headType, so Sure
                    // changes nothing.
                    headTypeSwitch.setChecked((headType == 2));
                    specialHeadView.setVisibility(View.VISIBLE);
                }
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

}
