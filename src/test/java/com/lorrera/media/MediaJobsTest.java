/*
 * Drives the home screen's media page, its alarm-time list and the native settings screen. Each
 * result is checked in files on disk, in stored options or in shared preferences. The media tests
 * either write files into Ke224cConfig.fke224cUserImageDir or make the live view snap and record
 * them, then expect the grid to match the folder. The settings tests open NativeAKe224cSetting
 * through openSettings and follow a value from a switch or picker into storage and on to the
 * camera player. The head type and fluent flag are static fields, so restoreStatics resets them
 * after every test.
 */
package com.lorrera.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import com.Player.web.websocket.WebSocketClient;
import com.lorrera.AppDriver;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.device.AlertAKe224cAddTime;
import com.lorrera.device.VideoAKe224cPlayback;
import com.lorrera.device.config.AlertOptionStorage;
import com.lorrera.device.config.PrefsUtil;
import com.lorrera.home.AKe224cHome;
import com.lorrera.home.ImageAKe224cResource;
import com.lorrera.home.ImageAKe224cView;
import com.lorrera.home.NativeAKe224cSetting;
import com.lorrera.home.alarm.ImageListFragment;
import com.lorrera.home.alarm.PlayFragment;
import com.lorrera.user.message.Ke224cAlarmUtils;
import com.stream.NetCamProtocol;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

    /**
     * The four SwitchCompat ids the settings test flips in turn; index 0 is the switch whose
     * stored ckwurao value is read back.
     */
    private static final int[] SWITCHES = {R.id.ke224cidcbwurao, R.id.ke224cidcbvoice, R.id.tgke224cidscale_screen, R.id.tgke224cidfluent};

    /**
     * Static fields outlive a single test in the same process. The head type is therefore set back
     * to 1 on both NativeAKe224cSetting and NetCamProtocol (the assignment's value is passed on),
     * and fluent goes back to 0.
     */
    @After
    public void restoreStatics() {
        NetCamProtocol.setHeadType(NativeAKe224cSetting.headType = 1);
        NativeAKe224cSetting.fluent = 0;
    }

    @Test
    public void mediaListShowsOpensAndDeletesFiles() throws Exception {
        AKe224cHome home = AppDriver.toHome();
        File dir = new File(Ke224cConfig.fke224cUserImageDir);
        // Two .jpg files and one .mp4 file, all holding the same JPEG-compressed 64x48 frame so
        // every cell can get a thumbnail. The test expects grid position i to show files[i], which
        // makes position 2 the video.
        File[] files = {new File(dir, "Front door_20240501100000.jpg"), new File(dir, "Front door_20240501100100.jpg"),
                new File(dir, "Front door_20240501100200.mp4")};
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        for (File file : files) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            }
        }
        AppDriver.openPage(home, 4);
        GridView grid = home.findViewById(R.id.menuke224cidgridView);
        // Waits for the third item's bitmap as well as the three cells, since thumbnails arrive
        // after the cells appear. ImageListFragment.mediaItems is read as a static list kept in
        // grid order.
        AppDriver.waitFor(() -> grid.getChildCount() == 3 && ImageListFragment.mediaItems.get(2).fke224cbmp != null);
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.media_thumb)).getDrawable());
        // Only the .mp4 cell shows the video badge.
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.media_video_badge).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.media_video_badge).getVisibility());

        // An image cell opens ImageAKe224cView with the picture loaded.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity image = AppDriver.next(home);
        assertTrue(image instanceof ImageAKe224cView);
        assertNotNull(((ImageView) image.findViewById(R.id.media_image)).getDrawable());
        // A video cell starts VideoAKe224cPlayback and passes the absolute path in the "fileName"
        // extra. The intent is only inspected here, never launched.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent video = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoAKe224cPlayback.class.getName(), video.getComponent().getClassName());
        assertEquals(files[2].getAbsolutePath(), video.getStringExtra("fileName"));

        View delete = home.findViewById(R.id.menuke224cidbtn1);
        // With nothing ticked, delete only toasts tips_ke224csselect and removes no file.
        delete.performClick();
        assertEquals(home.getString(R.string.tips_ke224csselect), AppDriver.lastToast());
        ((CheckBox) grid.getChildAt(0).findViewById(R.id.media_check)).performClick();
        delete.performClick();
        // After ticking cell 0, only files[0] is removed from disk and the grid shrinks to two
        // cells.
        AppDriver.waitFor(() -> grid.getChildCount() == 2);
        assertFalse(files[0].exists());
        assertTrue(files[1].exists());
        assertEquals(home.getString(R.string.delete_ke224cssuccess), AppDriver.lastToast());

        ((CheckBox) grid.getChildAt(0).findViewById(R.id.media_check)).performClick();
        ((CheckBox) grid.getChildAt(1).findViewById(R.id.media_check)).performClick();
        // Deleting the last two cells empties the folder. The page then toasts none_ke224csfiles
        // instead of the success text, and the adapter holds 0 items.
        delete.performClick();
        AppDriver.waitFor(() -> home.getString(R.string.none_ke224csfiles).equals(AppDriver.lastToast()));
        assertEquals(0, dir.list().length);
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void theDrawerMediaPageReadsTheFolderAtEachOpening() {
        AKe224cHome home = AppDriver.toHome();
        AppDriver.openPage(home, 1);
        AppDriver.pickLive(home, "Front door");
        // idle(600) lets the live view start before snap is pressed; without it there is no frame
        // to save.
        AppDriver.idle(600);
        AppDriver.press(home, R.id.btnke224cidsnap);
        AppDriver.openPage(home, 4);
        GridView grid = home.findViewById(R.id.menuke224cidgridView);
        AppDriver.waitFor(() -> grid.getCount() == 1);
        AppDriver.openPage(home, 1);
        AppDriver.pickLive(home); // the picker keeps the ticks
        AppDriver.idle(600);
        // Two presses start and then stop a recording, adding a second file, which page 4 shows
        // only because it reads the folder again.
        AppDriver.press(home, R.id.btnke224cidrecord);
        AppDriver.press(home, R.id.btnke224cidrecord);
        AppDriver.openPage(home, 4);
        AppDriver.waitFor(() -> grid.getCount() == 2);

        AppDriver.openPage(home, 10);
        AppDriver.press(home, R.id.rlke224cidimage);
        // The intent from page 10 is built into a controller instead of being launched through
        // AppDriver, so the test can recreate the screen.
        ActivityController<ImageAKe224cResource> screen = Robolectric.buildActivity(ImageAKe224cResource.class,
                shadowOf(home).getNextStartedActivity()).setup();
        Activity more = screen.get();
        GridView moreGrid = more.findViewById(R.id.menuke224cidgridView);
        AppDriver.waitFor(() -> moreGrid.getChildCount() == 2);
        ((CheckBox) moreGrid.getChildAt(0).findViewById(R.id.media_check)).performClick();
        AppDriver.press(more, R.id.menuke224cidbtn1);
        AppDriver.waitFor(() -> moreGrid.getCount() == 1);
        screen.recreate(); // a rotation: the system makes a new list page, which reads the folder
        GridView rotated = screen.get().findViewById(R.id.menuke224cidgridView);
        AppDriver.waitFor(() -> rotated.getCount() == 1);
        // Back on page 4 one item is left, and a click at position 0 starts VideoAKe224cPlayback.
        // This shows that the cell deleted on the other screen was the snapshot.
        AppDriver.openPage(home, 4);
        AppDriver.waitFor(() -> grid.getCount() == 1);
        grid.performItemClick(null, 0, 0);
        assertEquals(VideoAKe224cPlayback.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alarmTimesListTheDefaultsAndAddThePickedTime() {
        AKe224cHome home = AppDriver.toHome();
        AppDriver.openPage(home, 6);
        ListView list = home.findViewById(R.id.ke224cidlvLive);
        // Page 6 lists three default time ranges plus a footer row for adding, and the first range
        // covers the whole day.
        assertEquals("three entries and the add footer", 4, list.getAdapter().getCount());
        assertEquals("00:00 - 23:59", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        AlertAKe224cAddTime add = AppDriver.open(home, R.id.ke224cidadd_time);
        TimePicker start = add.findViewById(R.id.media_start_time);
        start.setCurrentHour(8);
        start.setCurrentMinute(30);
        ((TimePicker) add.findViewById(R.id.media_end_time)).setCurrentHour(18);
        add.findViewById(R.id.media_ok).performClick();
        AppDriver.back(home, add);
        // The added range takes position 3, ahead of the footer, which raises the count from 4 to
        // 5.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("08:30 - 18:59", ((TextView) list.getAdapter().getView(3, null, list)).getText().toString());
    }

    /**
     * Goes to page 10 and returns the settings screen that AppDriver.open starts from
     * rlke224cidsettings.
     */
    private static NativeAKe224cSetting openSettings(AKe224cHome home) {
        AppDriver.openPage(home, 10);
        return AppDriver.open(home, R.id.rlke224cidsettings);
    }

    /**
     * Every id passed in must be a SwitchCompat, or the cast throws.
     */
    private static boolean checked(NativeAKe224cSetting settings, int id) {
        return ((SwitchCompat) settings.findViewById(id)).isChecked();
    }

    @Test
    public void switchesPersistAndThePtzSpeedReachesTheCamera() {
        AKe224cHome home = AppDriver.toHome();
        NativeAKe224cSetting settings = openSettings(home);
        boolean[] before = new boolean[SWITCHES.length];
        // Each switch's state is saved before it is flipped, so the reopened screen can be checked
        // against the inverse.
        for (int i = 0; i < SWITCHES.length; i++) {
            before[i] = checked(settings, SWITCHES[i]);
            settings.findViewById(SWITCHES[i]).performClick();
        }
        // ckwurao is stored as 1 after one flip, so the test assumes that switch starts off.
        assertEquals(1, AlertOptionStorage.read(Ke224cAlarmUtils.fke224cSETTING_PATH).ckwurao);
        settings.findViewById(R.id.ke224cidback_btn).performClick();
        NativeAKe224cSetting again = openSettings(home);
        for (int i = 0; i < SWITCHES.length; i++) {
            // A fresh settings screen shows every switch inverted, so each value was saved and
            // read back, not just drawn.
            assertEquals("switch " + i + " is shown as saved", !before[i], checked(again, SWITCHES[i]));
        }
        again.findViewById(R.id.ke224cidcbwurao).performClick();
        assertEquals(0, AlertOptionStorage.read(Ke224cAlarmUtils.fke224cSETTING_PATH).ckwurao);

        again.findViewById(R.id.layoutke224cidptz).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.media_number);
        // The speed picker allows 1 to 10. After OK, the row shows 7 and the preference holds 7;
        // the 4 passed in is returned only when the key is missing.
        assertEquals(1, picker.getMinValue());
        assertEquals(10, picker.getMaxValue());
        picker.setValue(7);
        dialog.findViewById(R.id.media_ok).performClick();
        assertEquals("7", AppDriver.text(again, R.id.tvke224cidptz));
        assertEquals(7, PrefsUtil.getInt(again, "progressKe224clength", 4));

        PlayFragment live = AppDriver.openPage(home, 1);
        AppDriver.pickLive(home, "Front door");
        AppDriver.idle(600);
        // Opens the live view's PTZ panel. A press on the up button sends a PTZ command, and its
        // speed must be the stored 7.
        AppDriver.press(home, R.id.playviewke224cidcloud_ptz);
        AppDriver.touch(live.getView().findViewById(R.id.btnke224cidup), MotionEvent.ACTION_DOWN);
        assertEquals("the speed reaches the camera", 7, live.getPlayLayout().fke224ccanvas[0].player.getLastPtzSpeed());
    }

    @Test
    public void headTypeSwitchRestartsTheClientAndCancelAllAlarmsReportsTheReply() {
        AKe224cHome home = AppDriver.toHome();
        NativeAKe224cSetting settings = openSettings(home);
        // The head-type section stays hidden until a long press on btn_show_function.
        assertFalse(settings.findViewById(R.id.rlke224cidspecialHeadView).isShown());
        settings.findViewById(R.id.btn_show_function).performLongClick();
        assertTrue(settings.findViewById(R.id.rlke224cidspecialHeadView).isShown());
        // The client is disconnected first, so the "restarted" check can only pass if confirming
        // the switch reconnects it.
        WebSocketClient.getInstance().disconnect();
        settings.findViewById(R.id.tgke224cidhead_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ke224cidcore_dialog_positive).performClick();
        // Confirming sets head type 2, reconnects the client and hides the special section again.
        assertEquals(2, NetCamProtocol.getHeadType());
        assertTrue("restarted", WebSocketClient.getInstance().isConnected());
        assertFalse(settings.findViewById(R.id.rlke224cidspecialHeadView).isShown());
        // Setting 1 by hand and then relaunching shows that 2 was saved and is read at startup.
        NetCamProtocol.setHeadType(1);
        AppDriver.launch();
        assertEquals("read at the next start", 2, NetCamProtocol.getHeadType());

        settings.findViewById(R.id.layoutke224cidcancel_all_alarm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs the queued reply so its toast is posted. A connected client gets the
        // success text.
        AppDriver.idle(0);
        assertEquals(settings.getString(R.string.cancel_all_ke224csalarm_success), AppDriver.lastToast());
        // After logout the same request reports failure, so the toast depends on the client's
        // reply.
        WebSocketClient.getInstance().logout(0, new android.os.Handler());
        settings.findViewById(R.id.layoutke224cidcancel_all_alarm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);
        assertEquals(settings.getString(R.string.cancel_all_ke224csalarm_faild), AppDriver.lastToast());
    }
}
