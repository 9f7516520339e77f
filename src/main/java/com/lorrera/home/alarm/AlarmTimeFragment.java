package com.lorrera.home.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.Player.Source.TAlarmSetInfor;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cAlarmTimeListInfo;
import com.lorrera.device.AlertAKe224cAddTime;
import com.lorrera.view.adapter.AlarmTimeAdapter;
import com.lorrera.view.widget.custom.LoadingDialog;
import com.gardeRio.AKe224cApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * List of alarm push times, with a footer button that opens AlertAKe224cAddTime to add one.
 */
public class AlarmTimeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public AKe224cApplication app;
    AlarmTimeAdapter adapter;
    ListView timeListView;
    Button addTimeButton;
    SwitchCompat actionSwitch;
    /***
     * 报警推送时间表
     */
    private List<Ke224cAlarmTimeListInfo> timeList;
    private View rootView;
    private TAlarmSetInfor alarmSetInfo;
    private Activity activity;
    private LoadingDialog loadingDialog;

    private void initViews(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.l_ke224cl_fg_action_check, container, false);
        timeListView = (ListView) rootView.findViewById(R.id.ke224cidlvLive);
        // The list starts with three default entries each time the view is built.
        timeList = new ArrayList<Ke224cAlarmTimeListInfo>();
        //默认添加一些时间数据
        timeList.add(Ke224cAlarmTimeListInfo.createAlarmTimeListInfo());
        timeList.add(Ke224cAlarmTimeListInfo.createAlarmTimeListInfo());
        timeList.add(Ke224cAlarmTimeListInfo.createAlarmTimeListInfo());
        adapter = new AlarmTimeAdapter(activity, timeList);
        View footerView = inflater.inflate(R.layout.l_ke224cl_layout_alarm_show_to_add_item, null);
        addTimeButton = (Button) footerView.findViewById(R.id.ke224cidadd_time);
        addTimeButton.setOnClickListener(this);
        // The footer is added before setAdapter, which older ListView versions require.
        timeListView.addFooterView(footerView);
        timeListView.setAdapter(adapter);
        timeListView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = getActivity();

        app = (AKe224cApplication) activity.getApplication();
        loadingDialog = new LoadingDialog(activity);
        super.onCreate(savedInstanceState);
    }

    /**
     * Ignored until the view has been built, because timeList is null before then.
     */
    public void addAlarmTime(Ke224cAlarmTimeListInfo alarmTimeListInfo) {
        if (timeList != null) {
            timeList.add(alarmTimeListInfo);
            adapter.notifyDataSetChanged();
        }

    }

    public String getSelectedTime() {
        // Returns null until setSelectedTime is called.
        return currentTime;
    }

    public void setSelectedTime(String currentTime) {
        this.currentTime = currentTime;
    }

    String currentTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            initViews(inflater, container);
        }
        // The cached view is detached from its old parent before being returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ke224cidadd_time:
                // REQUEST_ADD_TIME links this launch to the check in onActivityResult.
                startActivityForResult(new Intent(activity, AlertAKe224cAddTime.class), REQUEST_ADD_TIME);
                break;
            default:
                break;
        }
    }


    final int REQUEST_ADD_TIME = 5;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_TIME) {
            if (resultCode == Activity.RESULT_OK) {
                // The new entry is read from the static addedTime field, not from the result
                // Intent.
                addAlarmTime(AlertAKe224cAddTime.addedTime);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private final int MSG_SET_OK = 3;
    private final int MSG_SET_FAILED = 4;
    /**
     * 3 and 4 report the result of saving; 0 and 1 report loading the alarm settings, 0 with the
     * loaded TAlarmSetInfor in msg.obj. Every handled case first dismisses loadingDialog.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_SET_OK:
                    loadingDialog.dismiss();
                    Toast.makeText(activity, R.string.ke224csset_ok, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SET_FAILED:
                    loadingDialog.dismiss();
                    Toast.makeText(activity, R.string.ke224csset_fail, Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    loadingDialog.dismiss();
                    alarmSetInfo = (TAlarmSetInfor) msg.obj;
                    actionSwitch = (SwitchCompat) rootView.findViewById(R.id.toggleke224cidaction_switch);
                    // Only 1 turns the switch on; any other value turns it off.
                    if (alarmSetInfo.bIfSetAlarm == 1) {
                        actionSwitch.setChecked(true);
                        // sAlarmTypeTable is comma separated, so "1,3" splits into "1" and "3".
                        String[] alarmTypes = alarmSetInfo.sAlarmTypeTable.split(",");
                        for (int i = 0; i < alarmTypes.length; i++) {
                            if (alarmTypes[i].equals("1")) {
                            } else if (alarmTypes[i].equals("2")) {
                            } else if (alarmTypes[i].equals("3")) {
                            } else if (alarmTypes[i].equals("4")) {
                            } else if (alarmTypes[i].equals("5")) {
                            }
                        }
                    } else {
                        actionSwitch.setChecked(false);
                    }
                    break;
                case 1:
                    loadingDialog.dismiss();
                    Toast.makeText(activity, R.string.alarm_ke224csget_failed, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
