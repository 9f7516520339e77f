/*
 * Checks remote playback from three places: the camera picker AddAKe224cToPlayBack, the playback
 * page, and the remote search page in its by-file and by-time modes. The helpers act as a user
 * would: wheel turns the time picker's number pickers and fires its listener, time ticks a start
 * or end box first, and tap finds a camera row by name. deliver then hands the picker's result
 * back to the home screen as Android does after finish. Expected record counts follow from the
 * recording schedule and from the months computed once in the static block. Results are read from
 * toasts, the "vedioList" and "playNode" extras, and each Ke224cVideoCanvas.
 */
package com.lorrera.playback;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.Player.web.websocket.WebSocketClient;
import com.lorrera.AppDriver;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cPlayBackLayout;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cVideoCanvas;
import com.lorrera.data.Ke224cVideoListResult;
import com.lorrera.device.AddAKe224cToPlayBack;
import com.lorrera.device.RemoteAKe224cPlay;
import com.lorrera.device.SearchAKe224cRecordResult;
import com.lorrera.device.config.Ke224cSeekTimeBar;
import com.lorrera.device.config.PreferenceUtil;
import com.lorrera.home.alarm.PlayBackFragment;
import com.lorrera.home.alarm.RemoteSearchFragment;
import com.lorrera.view.widget.custom.ExpireTipDialog;
import com.lorrera.view.widget.custom.Ke224cTimePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.lorrera.AppDriver.idle;
import static com.lorrera.AppDriver.lastToast;
import static com.lorrera.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayBackJobsTest {
    // Last month (Y, M, L days) and this month: the stand-in cameras record 10 minutes every half
    // hour (channel 0 at :00 and :30), up to now.
    private static final int Y, M, L, Y2, M2;

    static {
        // Calendar.MONTH counts from 0, hence the +1. Going back a month with add rolls the year
        // over, so in January of year N this gives Y = N - 1, M = 12 and L = 31.
        Calendar c = Calendar.getInstance();
        Y2 = c.get(Calendar.YEAR);
        M2 = c.get(Calendar.MONTH) + 1;
        c.add(Calendar.MONTH, -1);
        Y = c.get(Calendar.YEAR);
        M = c.get(Calendar.MONTH) + 1;
        L = c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Turns the five wheels (year, month, day, hour, minute) as a user's scroll does. */
    private static void wheel(Ke224cTimePickerView view, int... values) {
        // Values go to the children in order, so a shorter array leaves the later wheels as they
        // are.
        for (int i = 0; i < values.length; i++) {
            NumberPicker p = (NumberPicker) view.getChildAt(i);
            int old = p.getValue();
            p.setValue(values[i]);
            // NumberPicker.setValue does not notify listeners, so the view's own change listener
            // is called by hand with the old and new values.
            view.getfke224cWheel().onValueChange(p, old, values[i]);
        }
    }

    private static void time(Activity picker, int box, int... time) {
        CheckBox check = picker.findViewById(box);
        // Clicks only when unticked, because a click on a ticked box would untick it and disable
        // that time.
        if (!check.isChecked()) {
            check.performClick();
        }
        wheel(picker.findViewById(R.id.ke224cidtime_picker), time);
    }

    /** Taps the row of the named camera (ticks it in the multi-select list, selects it in the search list). */
    private static void tap(ListView list, String name, boolean itemClick) {
        // Only Ke224cPlayNode items are compared, so header or footer rows are skipped; if no row
        // matches, the test fails. itemClick selects the camera through the list itself, while a
        // click on the row view toggles its tick.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Ke224cPlayNode && name.equals(((Ke224cPlayNode) item).fke224cgetName())) {
                if (itemClick) {
                    shadowOf(list).performItemClick(i);
                } else {
                    list.getAdapter().getView(i, null, list).performClick();
                }
                return;
            }
        }
        throw new AssertionError(name + " listed");
    }

    private static AddAKe224cToPlayBack openPicker(Activity home) {
        // Request code 3 must match the one used to start the picker. The wait makes sure camera
        // rows have loaded before any tap.
        AddAKe224cToPlayBack picker = AppDriver.nextForResult(home, 3);
        ListView list = picker.findViewById(R.id.ke224cidlvLive);
        waitFor(() -> list.getAdapter().getCount() > 0);
        return picker;
    }

    /** Hands the picker's result to the home, as Android does when the picker finishes. */
    private static Intent deliver(Activity home, AddAKe224cToPlayBack picker) {
        waitFor(picker::isFinishing);
        // The picker must finish with RESULT_OK before its result goes back. idle(1000) then gives
        // playback time to start on the home screen.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        AppDriver.back(home, picker);
        idle(1000);
        return shadowOf(picker).getResultIntent();
    }

    /**
     * Single-select path (no caller in the app): the picker searches the tapped camera over all of
     * last month and the home plays it. The error camera Garage, tapped first, gets its toast.
     */
    private static Intent playOne(FragmentActivity home) {
        home.startActivityForResult(new Intent(home, AddAKe224cToPlayBack.class)
                .putExtra("isPlayBack", true).putExtra("isSingleSelect", true), 3);
        AddAKe224cToPlayBack picker = openPicker(home);
        time(picker, R.id.cboxke224cidtime_start, Y, M, 1, 0, 0);
        time(picker, R.id.cboxke224cidtime_end, Y2, M2, 1, 0, 0);
        ListView list = picker.findViewById(R.id.ke224cidlvLive);
        // Tapping Garage raises the password error and leaves the picker open, so the later tap on
        // Front door is what finishes it.
        tap(list, "Garage", true);
        waitFor(() -> picker.getString(R.string.ke224cspassworderro).equals(lastToast()));
        assertFalse("the screen stays open", picker.isFinishing());
        tap(list, "Front door", true);
        return deliver(home, picker);
    }

    private static Ke224cVideoCanvas canvas(View root, int i) {
        // Index i selects the i-th canvas of the playback layout found under root.
        return ((Ke224cPlayBackLayout) root.findViewById(R.id.playke224cidlayout)).fke224ccanvas[i];
    }

    @Test
    public void playbackOfTickedCamerasOverTheChosenRange() {
        FragmentActivity home = AppDriver.toHome();
        PlayBackFragment playBack = AppDriver.openPage(home, 2);
        home.findViewById(R.id.menuke224cidbtn1).performClick();
        AddAKe224cToPlayBack picker = openPicker(home);
        ListView list = picker.findViewById(R.id.ke224cidlvLive);
        // Five ticked cameras are one too many, and start only toasts Maximum_ke224csSupport.
        for (String name : new String[]{"Front door", "Garage", "Hall", "Backyard", "Desk"}) {
            tap(list, name, false);
        }
        View start = picker.findViewById(R.id.startke224cidliveview);
        start.performClick();
        assertEquals(picker.getString(R.string.Maximum_ke224csSupport), lastToast());

        // Unticking Hall and Desk leaves Front door, Garage and Backyard. An equal start and end
        // is rejected with start_ke224csbig_end.
        tap(list, "Hall", false);
        tap(list, "Desk", false);
        time(picker, R.id.cboxke224cidtime_start, Y, M, 1, 23, 51);
        time(picker, R.id.cboxke224cidtime_end, Y, M, 1, 23, 51);
        start.performClick();
        assertEquals(picker.getString(R.string.start_ke224csbig_end), lastToast());

        // Day 2 is cut to day 1 23:59, where no record is left after 23:51.
        time(picker, R.id.cboxke224cidtime_end, Y, M, 2, 10, 0);
        start.performClick();
        assertEquals(1, AddAKe224cToPlayBack.endTime.iDay);
        // The failure toast lists one line per failing camera, in tick order, each with its own
        // reason.
        String failed = String.format("Front door: %s\nGarage: %s\nBackyard: %s", picker.getString(R.string.not_ke224csfound_record),
                picker.getString(R.string.ke224cspassworderro), picker.getString(R.string.camera_ke224csoffline));
        waitFor(() -> failed.equals(lastToast()));
        assertFalse("the screen stays open", picker.isFinishing());

        // Three cameras with three records each (00:00, 00:30 and 01:00) play side by side on stream 0.
        for (String name : new String[]{"Garage", "Backyard", "Hall", "Desk"}) {
            tap(list, name, false);
        }
        time(picker, R.id.cboxke224cidtime_start, Y, M, 1, 0, 0);
        time(picker, R.id.cboxke224cidtime_end, Y, M, 1, 1, 30);
        // Stream button 0 makes each player connect with DevStreamNo=0.
        picker.findViewById(R.id.btnke224cidpb_stram_type_0).performClick();
        start.performClick();
        List<Ke224cVideoListResult> found = (List<Ke224cVideoListResult>) deliver(home, picker)
                .getSerializableExtra("vedioList");
        assertEquals(3, found.size());
        assertEquals(3, found.get(2).multiData.size());
        // The title takes the first camera's name, and each canvas plays the camera at its index.
        assertEquals("Front door", AppDriver.text(home, R.id.tvke224cidtitle));
        String[] names = {"Front door", "Hall", "Desk"};
        for (int i = 0; i < 3; i++) {
            Ke224cVideoCanvas canvas = canvas(playBack.getView(), i);
            assertEquals(names[i], canvas.fke224cgetName());
            assertTrue(names[i] + " plays", canvas.isPlaying());
            assertTrue(canvas.player.connParams.contains("DevStreamNo=0"));
        }
    }

    /** 256 records (5 days and 8 hours over a month's end) fill one page; the empty next page ends the search with them. */
    @Test
    public void aRangeOfExactly256RecordsIsFoundWhole() {
        FragmentActivity home = AppDriver.toHome();
        // The multi-select search and then the single-select path read the same range and must
        // agree on the count.
        AppDriver.openPage(home, 2);
        home.findViewById(R.id.menuke224cidbtn1).performClick();
        AddAKe224cToPlayBack picker = openPicker(home);
        tap(picker.findViewById(R.id.ke224cidlvLive), "Front door", false);
        time(picker, R.id.cboxke224cidtime_start, 2025, 11, 26, 0, 0);
        time(picker, R.id.cboxke224cidtime_end, 2025, 12, 1, 8, 0);
        picker.findViewById(R.id.startke224cidliveview).performClick();
        List<Ke224cVideoListResult> found = (List<Ke224cVideoListResult>) deliver(home, picker)
                .getSerializableExtra("vedioList");
        assertEquals(256, found.get(0).multiData.size());

        home.startActivityForResult(new Intent(home, AddAKe224cToPlayBack.class)
                .putExtra("isPlayBack", true).putExtra("isSingleSelect", true), 3);
        AddAKe224cToPlayBack single = openPicker(home);
        time(single, R.id.cboxke224cidtime_start, 2025, 11, 26, 0, 0);
        time(single, R.id.cboxke224cidtime_end, 2025, 12, 1, 8, 0);
        tap(single.findViewById(R.id.ke224cidlvLive), "Front door", true);
        assertEquals(256, ((Ke224cVideoListResult) deliver(home, single).getSerializableExtra("vedioList")).multiData.size());
    }

    @Test
    public void singleSelectPlaysTheTappedCameraWithItsControlsSeekRotationAndExpiryTip() {
        String uid = "VCAM0001A1B2C3D4";
        // Cloud state 2 with an expiry time is what makes ExpireTipDialog appear. The finally
        // block sets the state back to 0 and an empty time.
        WebSocketClient.getInstance().setCloudServiceState(uid, 2, "2027-01-05 10:00:00");
        try {
            FragmentActivity home = AppDriver.toHome();
            PlayBackFragment playBack = AppDriver.openPage(home, 2);
            Intent result = playOne(home);
            assertEquals("Front door", ((Ke224cPlayNode) result.getSerializableExtra("playNode")).fke224cgetName());
            // 48 records a day, read in pages of 256.
            assertEquals(48 * L, ((Ke224cVideoListResult) result.getSerializableExtra("vedioList")).multiData.size());
            assertEquals("Front door", AppDriver.text(home, R.id.tvke224cidtitle));
            ExpireTipDialog tip = (ExpireTipDialog) ShadowDialog.getLatestDialog();
            assertTrue(tip.isShowing());
            tip.findViewById(R.id.btke224cidcancel).performClick();
            // Cancel stores "showTipTime_" plus the uid, which is what keeps the tip from showing
            // again that day.
            assertNotNull("the tip is not offered again today", PreferenceUtil.getString(home, "showTipTime_" + uid, null));

            Ke224cVideoCanvas canvas = canvas(playBack.getView(), 0);
            assertTrue(canvas.isPlaying());
            home.findViewById(R.id.btnke224cidsnap).performClick();
            assertEquals(home.getString(R.string.live_snap_saved), lastToast());
            home.findViewById(R.id.btnke224cidrecord).performClick();
            assertTrue(canvas.isRecording());
            home.findViewById(R.id.btnke224cidrecord).performClick();
            assertFalse(canvas.isRecording());
            // The snap and the stopped recording are the only files, so the folder is expected to
            // be empty at the start.
            assertEquals(2, new File(com.lorrera.data.Ke224cConfig.fke224cUserImageDir).list().length);
            home.findViewById(R.id.playviewke224cidcloud_sound).performClick();
            assertTrue(canvas.isAudio());

            // A seek in the middle of the timeline replays from there; stop and play resume at the cursor.
            Ke224cSeekTimeBar bar = home.findViewById(R.id.ke224cidseekbar);
            assertTrue(bar.getWidth() > 0);
            // Halving the range in milliseconds and dividing by 1000 gives half the range in
            // seconds. For example, 30 days of 86,400 s each gives 1,296,000. A tap at half the
            // bar's width must seek there, within 2 s to allow for pixel rounding.
            long half = (Ke224cSeekTimeBar.toMillis(AddAKe224cToPlayBack.endTime)
                    - Ke224cSeekTimeBar.toMillis(AddAKe224cToPlayBack.startTime)) / 2000;
            float x = bar.getWidth() / 2f;
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
            assertEquals(half, canvas.player.getPlayedSeconds(), 2);
            // stop toggles: the first click pauses and the second resumes at the cursor. stop_all
            // below behaves the same way for every canvas.
            home.findViewById(R.id.ke224cidplayview_cloud_stop).performClick();
            idle(100);
            assertFalse(canvas.isPlaying());
            home.findViewById(R.id.ke224cidplayview_cloud_stop).performClick();
            idle(1100); // plays at 600 ms; the layout's state check (every 500 ms) then seeks
            assertTrue(canvas.isPlaying());
            assertEquals(half, canvas.player.getPlayedSeconds(), 3);
            home.findViewById(R.id.playviewke224cidcloud_stop_all).performClick();
            idle(100);
            assertFalse(canvas.isPlaying());
            home.findViewById(R.id.playviewke224cidcloud_stop_all).performClick();
            idle(1000);
            assertTrue(canvas.isPlaying());

            DrawerLayout drawer = home.findViewById(R.id.home_ke224ciddrawer);
            // Landscape hides the title and menu bars and locks the drawer closed; portrait
            // restores them. The fragment's handler is called directly with each new
            // configuration.
            RuntimeEnvironment.setQualifiers("+land");
            playBack.onConfigurationChanged(home.getResources().getConfiguration());
            assertEquals(View.GONE, home.findViewById(R.id.ke224cidtitle_layout).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.menuke224cidlayout).getVisibility());
            assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
            RuntimeEnvironment.setQualifiers("+port");
            playBack.onConfigurationChanged(home.getResources().getConfiguration());
            assertEquals(View.VISIBLE, home.findViewById(R.id.ke224cidtitle_layout).getVisibility());
            assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        } finally {
            WebSocketClient.getInstance().setCloudServiceState(uid, 0, "");
        }
    }

    private static void pickTime(RemoteSearchFragment search, int input, int day, int hour, int minute) {
        // Clicking the input opens a dialog whose content root holds the time picker at child 1
        // and a button row at child 2. The button row's second child confirms. The date is always
        // in last month (Y, M).
        search.getView().findViewById(input).performClick();
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        wheel((Ke224cTimePickerView) root.getChildAt(1), Y, M, day, hour, minute);
        ((ViewGroup) root.getChildAt(2)).getChildAt(1).performClick();
    }

    @Test
    public void remoteSearchByFileListsTheRecordsOfTheDevice() {
        FragmentActivity home = AppDriver.toHome();
        long before = System.currentTimeMillis();
        RemoteSearchFragment search = AppDriver.openPage(home, 3);
        shadowOf(home).clearNextStartedActivities();  // the launcher's permission request
        // Today (the day of an hour ago, so yesterday just after midnight) from 00:00 to now.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(before - 3600000)) + " 00:00",
                AppDriver.text(home, R.id.etke224cidstart));
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String end = AppDriver.text(home, R.id.etke224cidend);
        assertTrue(end, end.equals(minute.format(new Date(before))) || end.equals(minute.format(new Date())));
        View go = home.findViewById(R.id.searchke224cidbtn);
        go.performClick();
        assertEquals(home.getString(R.string.no_device_ke224csselected), lastToast());

        // headerView opens the device list so a camera can be picked.
        search.headerView.performClick();
        tap(search.deviceList, "Front door", false);
        pickTime(search, R.id.etke224cidstart, 1, 0, 15);
        pickTime(search, R.id.etke224cidend, 1, 0, 15);
        go.performClick();
        assertEquals(home.getString(R.string.start_ke224csbig_end), lastToast());
        // Records start at :00 and :30 and last 10 minutes, so 00:15 to 00:25 contains none and
        // the search reports not_ke224csfound_record.
        pickTime(search, R.id.etke224cidend, 1, 0, 25);
        go.performClick();
        waitFor(() -> home.getString(R.string.not_ke224csfound_record).equals(lastToast()));

        // 00:15 to 01:30 takes in the records at 00:30 and 01:00, so the result screen lists 2
        // rows. The record at 00:00 ends before 00:15.
        pickTime(search, R.id.etke224cidend, 1, 1, 30);
        go.performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        SearchAKe224cRecordResult result = AppDriver.next(home);
        assertEquals("Front door", AppDriver.text(result, R.id.tvke224cidtitle));
        ListView files = result.findViewById(R.id.lvke224cidpb_records);
        assertEquals(2, files.getAdapter().getCount());
        assertEquals(String.format("%d-%02d-01 00:30:00 - 00:40:00", Y, M), files.getAdapter().getItem(0));
        // Clicking a row plays that record on the result screen's own canvas.
        shadowOf(files).performItemClick(1);
        idle(1000);
        assertTrue(canvas(result.getWindow().getDecorView(), 0).isPlaying());
    }

    @Test
    public void remoteSearchByTimePlaysTheDeviceOverTheRange() {
        FragmentActivity home = AppDriver.toHome();
        RemoteSearchFragment search = AppDriver.openPage(home, 3);
        shadowOf(home).clearNextStartedActivities();  // the launcher's permission request
        // btnke224cidtime switches to by-time search, which opens RemoteAKe224cPlay directly
        // instead of a file list.
        home.findViewById(R.id.btnke224cidtime).performClick();
        search.headerView.performClick();
        tap(search.deviceList, "Desk", false);
        home.findViewById(R.id.searchke224cidbtn).performClick();
        RemoteAKe224cPlay play = AppDriver.next(home);
        assertEquals("Desk", AppDriver.text(play, R.id.tvke224cidtitle));
        idle(1000);
        Ke224cVideoCanvas canvas = canvas(play.getWindow().getDecorView(), 0);
        assertTrue(canvas.isPlaying());
        // The player's connection parameters must begin with the host and port the test expects
        // for Desk.
        assertTrue(canvas.player.connParams.startsWith("Ip=127.0.0.1,Port=34567"));
    }
}
