package com.lorrera.home.alarm;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lorrera.cctv.lite1.R;
import com.lorrera.device.config.UnreadCountTask;
import com.gardeRio.AKe224cApplication;

/**
 * 报警事件的fragment
 */
public class EventFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public static final int ALARM_TYPE = 2;
    public static final int SYSTEM_TYPE = 3;
    /**
     * Every message dismisses progressDialog, whatever its what value.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
        }
    };
    CheckBox systemCheck;
    AKe224cApplication app;
    TextView titleText;
    TextView alarmCountText;
    TextView systemCountText;
    AlarmEventFragment alarmFragment;
    SystemEventFragment systemFragment;
    CheckBox alarmCheck;
    private Fragment currentFragment;
    private View rootView;
    private DrawerLayout drawerLayout;
    private FragmentActivity activity;
    private ProgressDialog progressDialog;

    private void initRootView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.l_ke224cl_lalert_event, container, false);
        rootView.findViewById(R.id.menuke224cidbtn1).setOnClickListener(this);
        // setDrawerLayout must be called before the view is built. Otherwise the menu button is
        // hidden for good, since the view is built only once.
        if (drawerLayout != null) {
            rootView.findViewById(R.id.ke224cidmenu_btn).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.ke224cidmenu_btn).setVisibility(View.GONE);
        }

        titleText = (TextView) rootView.findViewById(R.id.titleke224cidname);
        alarmCountText = (TextView) rootView.findViewById(R.id.tvke224cidalarm);
        systemCountText = (TextView) rootView.findViewById(R.id.tvke224cidsystem);
        alarmCheck = (CheckBox) rootView.findViewById(R.id.rbke224cidalarm);
        systemCheck = (CheckBox) rootView.findViewById(R.id.rbke224cidsystem);
        alarmFragment = new AlarmEventFragment();
        systemFragment = new SystemEventFragment();
        // The alarm list is shown first. This also sets currentFragment, which the check and click
        // handlers compare against.
        showFragment(alarmFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activity is kept here because showFragment and the unread count task use it.
        activity = getActivity();
        app = (AKe224cApplication) activity.getApplication();
        progressDialog = new ProgressDialog(activity);
        super.onCreate(savedInstanceState);
    }

    public void showFragment(Fragment fragment) {
        // currentFragment is recorded before the swap so the tab handlers know which list is on
        // screen.
        currentFragment = fragment;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentke224cidcontent, fragment);
        transaction.commit();
    }


    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view and the unread count task are created only once. Later calls reuse the
        // cached view.
        if (rootView == null) {
            initRootView(inflater, container);
            new UnreadCountTask(activity, new CountListener() {
                @Override
                public void onCountsChanged(int systemUnread, int alarmUnread) {
                    // The tab listeners are attached only once counts arrive, so tapping a tab
                    // before the first callback does not switch lists.
                    alarmCheck.setOnCheckedChangeListener(EventFragment.this);
                    systemCheck.setOnCheckedChangeListener(EventFragment.this);

                    // A count of 0 hides the badge. Otherwise the number is shown, so 3 becomes
                    // "3".
                    if (systemUnread == 0) {
                        systemCountText.setVisibility(View.GONE);
                    } else {
                        systemCountText.setVisibility(View.VISIBLE);
                        systemCountText.setText(String.valueOf(systemUnread));
                    }
                    if (alarmUnread == 0) {
                        alarmCountText.setVisibility(View.GONE);
                    } else {
                        alarmCountText.setVisibility(View.VISIBLE);
                        alarmCountText.setText(String.valueOf(alarmUnread));
                    }
                    alarmFragment.refreshList();
                }
            }, new UnreadCountTask.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    alarmFragment.refreshList();
                }
            }).start();
        }
        alarmFragment.refreshList();
        // A cached view still attached to an old parent cannot be added again, so it is detached
        // first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        if (compoundButton.getId() == R.id.rbke224cidalarm) {

            if (isChecked || currentFragment.equals(alarmFragment)) {
                titleText.setText(getString(R.string.event_ke224csalarm));

                // Already on the alarm list: the box stays checked and no swap happens.
                if (currentFragment.equals(alarmFragment)) {
                    alarmCheck.setChecked(true);
                    return;
                }

                // Opening the alarm list clears its badge and shows the menu button, which only
                // the alarm list uses.
                alarmCountText.setVisibility(View.GONE);
                rootView.findViewById(R.id.menuke224cidbtn1).setVisibility(View.VISIBLE);
                alarmCountText.setText(String.valueOf(0));
                showFragment(alarmFragment);
                // Unchecking the other box fires this listener with false, which does nothing.
                // That keeps exactly one list selected.
                systemCheck.setChecked(false);
            }
        } else {

            if (isChecked || currentFragment.equals(systemFragment)) {
                titleText.setText(getString(R.string.event_ke224cssystem));

                if (currentFragment.equals(systemFragment)) {
                    systemCheck.setChecked(true);
                    return;
                }
                rootView.findViewById(R.id.menuke224cidbtn1).setVisibility(View.GONE);
                systemCountText.setVisibility(View.GONE);
                systemCountText.setText(String.valueOf(0));
                showFragment(systemFragment);
                alarmCheck.setChecked(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ke224cidmenu_btn:
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.START);
                }

                break;
            case R.id.menuke224cidbtn1:
                // The menu action is forwarded only while the alarm list is shown.
                if (currentFragment.equals(alarmFragment)) {
                    alarmFragment.onMenuClick("");
                }
                break;
            default:
                break;
        }
    }

    /**
     * systemUnread is the system event count and alarmUnread the alarm count, as the badges use
     * them.
     */
    public interface CountListener {

        void onCountsChanged(int systemUnread, int alarmUnread);

    }


}
