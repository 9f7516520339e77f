/*
 * Requests one channel's recording plan and draws it as a row of columns, one per week section,
 * each with a day label above a schedule view. The request goes out through
 * TaskRunner.sendCommand. The reply is parsed into Ke224cVideoPlanInfo and checked, then either
 * passed to showWeek or reported with a toast.
 */
package com.lorrera.device.page;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Player.Core.CoustomFun.Entity.DevResponse;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cIModel1;
import com.lorrera.data.Ke224cShow;
import com.lorrera.device.DevAKe224cPage;
import com.lorrera.device.config.TaskRunner;
import com.lorrera.user.data.Ke224cVideoPlanInfo;
import com.lorrera.view.widget.Ke224cVideoPlanTimeView;

import java.util.List;

/**
 * Recording plan of one channel (Operation 21), one Ke224cVideoPlanTimeView column per weekday.
 */
public class Ke224cVideoPlanActivity extends DevAKe224cPage {
    public Ke224cVideoPlanActivity() {
        super(R.string.dev_ke224cs_plan);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject json = new JSONObject();
        json.put("Operation", 21);
        json.put("Request_Type", 0);
        JSONObject value = new JSONObject();
        // The channel comes from the "iChNo" extra, or 0 if it is absent, giving
        // {"Operation":21,"Request_Type":0,"Value":{"Channel":n}}.
        value.put("Channel", getIntent().getIntExtra("iChNo", 0));
        json.put("Value", value);
        // The Handler made here in onCreate belongs to the main thread, so both callbacks run on
        // the UI thread and may touch views.
        TaskRunner.sendCommand(getIntent().getStringExtra("currentId"), json.toString().getBytes(), new Handler(),
                new Ke224cIModel1.ResultListener<DevResponse, Integer>() {
                    @Override
                    public void onSucceed(DevResponse result) {
                        Ke224cVideoPlanInfo info = JSON.parseObject(result.responseJson, Ke224cVideoPlanInfo.class);
                        // A missing level, a Result other than 1 or an empty plan list is each
                        // treated as a failure and shown as getke224cs_failed.
                        if (info == null || info.getResult() != 1 || info.getValue() == null
                                || info.getValue().getPlan() == null || info.getValue().getPlan().isEmpty()) {
                            onFailed(R.string.getke224cs_failed);
                            return;
                        }
                        // Only the first plan is drawn; any later plans in the reply are ignored.
                        showWeek(info.getValue().getPlan().get(0).getWeekSect());
                    }

                    @Override
                    public void onFailed(Integer failed) {
                        Ke224cShow.fke224ctoast(Ke224cVideoPlanActivity.this, failed);
                    }
                });
    }

    /**
     * Adds one column per day: the day's name over its schedules.
     */
    private void showWeek(List<Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean> week) {
        infoText.append(getString(R.string.dev_ke224cs_plan_legend));
        // The list is hidden so the new row can take its space.
        listView.setVisibility(View.GONE);
        String[] days = getResources().getStringArray(R.array.dev_ke224cs_week);
        LinearLayout row = new LinearLayout(this);
        for (int i = 0; i < week.size(); i++) {
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            TextView dayText = new TextView(this);
            dayText.setGravity(Gravity.CENTER);
            // The modulo wraps the day names. With seven names and eight sections, the eighth
            // column gets the first name.
            dayText.setText(days[i % days.length]);
            column.addView(dayText);
            Ke224cVideoPlanTimeView dayView = new Ke224cVideoPlanTimeView(this);
            dayView.setBackgroundColor(Color.DKGRAY);
            dayView.setSchedules(week.get(i).getSchedule());
            // A height of 0 with weight 1 lets the schedule view fill the column below its label.
            column.addView(dayView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            // A width of 0 with weight 1 gives every column an equal share of the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(2, 0, 2, 8);
            row.addView(column, params);
        }
        ((ViewGroup) listView.getParent()).addView(row,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }
}
