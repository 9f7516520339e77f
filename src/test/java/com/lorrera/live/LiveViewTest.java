/*
 * Robolectric tests of the live page: picking cameras, the grid of video canvases and its splits,
 * stop and play, sound, snapshot and recording, PTZ, stream quality, talk, alarm outputs, the
 * cloud-service tip, and what is kept when the page or app is left. Each test reaches the home
 * through AppDriver, opens page 1, and keeps the home, its PlayFragment and that fragment's layout
 * in fields. The helpers read canvases by index from that layout. Playing is asynchronous, so
 * tests move the main looper on with fixed idle times, or wait on a condition, before checking
 * state.
 */
package com.lorrera.live;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.Player.Source.SourceManager;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.AppDriver;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cConfig;
import com.lorrera.data.Ke224cPlayLayout;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.data.Ke224cVideoCanvas;
import com.lorrera.device.config.NodeMemoryStore;
import com.lorrera.home.AKe224cHome;
import com.lorrera.home.alarm.PlayFragment;
import com.lorrera.user.UserAKe224cLogin;
import com.lorrera.view.widget.SelectorDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lorrera.AppDriver.press;
import static com.lorrera.AppDriver.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live view's jobs, each from the home's live page with cameras picked in AddAKe224cToPlayBack. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class LiveViewTest {
    /**
     * Set by openLive, so every test must call live or openLive before using the helpers. The
     * relaunch test sets all three again.
     */
    private AKe224cHome home;
    private PlayFragment play;
    private Ke224cPlayLayout grid;

    /** Signs in, opens the live page and plays the named cameras picked through the add button. */
    private void live(String... cameras) {
        openLive();
        AppDriver.pickLive(home, cameras);
        // 600 ms of looper time takes a camera from connecting to playing: the first test still
        // sees the connecting text at 300 ms and the playing text at 600 ms.
        AppDriver.idle(600);
    }

    private void openLive() {
        home = AppDriver.toHome();
        play = AppDriver.openPage(home, 1);
        grid = play.getPlayLayout();
    }

    private Ke224cVideoCanvas canvas(int i) {
        // Index i is the canvas's place in the grid, which is also the order the cameras were
        // picked in.
        return grid.fke224ccanvas[i];
    }

    /** The text the canvas shows: its camera's name and state. */
    private String shown(int i) {
        // The canvas's first child is its text view. Name and state are joined by two spaces, for
        // example "Front door  " followed by the playing text.
        return text(canvas(i).getChildAt(0));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private String s(int id) {
        return home.getString(id);
    }

    private int icon(int id) {
        // Gives the resource id the button's drawable was made from, so icons are compared by
        // resource and not by pixels.
        return shadowOf(((ImageView) play.getView().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Counts canvases set to VISIBLE, which is how a split shows in these tests: one, four, nine
     * or sixteen.
     */
    private int visibleCanvases() {
        int n = 0;
        for (Ke224cVideoCanvas c : grid.fke224ccanvas) {
            n += c.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    @Test
    public void pickedCamerasConnectThenPlayInTheGridWithTheirStateTexts() {
        openLive();
        // Three cameras fill a four-canvas split. The fourth canvas has no camera and shows "".
        AppDriver.pickLive(home, "Front door", "Garage", "Hall");
        AppDriver.idle(300);
        assertEquals("Front door  " + s(R.string.ke224csconnecting), shown(0));
        AppDriver.idle(300);
        assertEquals(4, visibleCanvases());
        assertEquals("Front door  " + s(R.string.playingke224cs), shown(0));
        // "Garage" is expected to stop at the password-error state, while the other two play.
        assertEquals("Garage  " + s(R.string.ke224cspassworderro), shown(1));
        assertEquals("Hall  " + s(R.string.playingke224cs), shown(2));
        assertEquals("no fourth camera", "", shown(3));
    }

    @Test
    public void splitsSwitchAroundTheSelectedCanvasAndAreKept() {
        live("Front door", "Hall");
        // Clicking a canvas makes it the grid's selected index, marks only it as selected, and
        // puts its camera name in the title.
        canvas(1).performClick();
        assertEquals(1, grid.fke224cindex);
        assertTrue(canvas(1).isSelected() && !canvas(0).isSelected());
        assertEquals("Hall", text(play.getView().findViewById(R.id.tvke224cidtitle)));
        press(home, R.id.liveviewke224cidpage_one_img);
        // The one-canvas split keeps the selected canvas (index 1) as the one shown.
        assertEquals(1, visibleCanvases());
        assertEquals(View.VISIBLE, canvas(1).getVisibility());
        press(home, R.id.liveviewke224cidpage_sixteen_img);
        assertEquals(16, visibleCanvases());
        press(home, R.id.liveviewke224cidpage_nine_img);
        assertEquals(9, visibleCanvases());

        // A new home opening the live page must start in the nine split, so the last chosen split
        // is stored.
        AKe224cHome again = AppDriver.start(new Intent(home, AKe224cHome.class));
        AppDriver.openPage(again, 1);
        assertTrue(((RadioButton) again.findViewById(R.id.liveviewke224cidpage_nine_img)).isChecked());
    }

    @Test
    public void stopAndPlayOneThenAll() {
        live("Front door", "Hall");
        // With no canvas clicked, the stop button acts on canvas 0 only and turns its label into
        // the play text.
        press(home, R.id.ke224cidplayview_cloud_stop);
        assertEquals("Front door  " + s(R.string.stopke224cs), shown(0));
        assertTrue(canvas(1).isPlaying());
        assertEquals(s(R.string.preview_play), text(play.getView().findViewById(R.id.tv_ke224cidplayview_cloud_stop)));
        press(home, R.id.ke224cidplayview_cloud_stop);
        AppDriver.idle(600);
        assertTrue(canvas(0).isPlaying());
        assertEquals(s(R.string.preview_stop), text(play.getView().findViewById(R.id.tv_ke224cidplayview_cloud_stop)));

        // Stop-all stops every canvas. Once one plays again, the stop-all icon turns back to its
        // stop form, a press stops them, and a press while all are stopped plays them all again.
        press(home, R.id.playviewke224cidcloud_stop_all);
        assertFalse(canvas(0).isPlaying() || canvas(1).isPlaying());
        press(home, R.id.ke224cidplayview_cloud_stop); // one camera plays again: stop-all offers to stop
        AppDriver.idle(600);
        assertEquals(R.drawable.liveview_stopp_ke224cc__, icon(R.id.playviewke224cidcloud_stop_all));
        press(home, R.id.playviewke224cidcloud_stop_all);
        assertFalse(canvas(0).isPlaying());
        press(home, R.id.playviewke224cidcloud_stop_all);
        AppDriver.idle(600);
        assertTrue(canvas(0).isPlaying() && canvas(1).isPlaying());
    }

    @Test
    public void soundGoesWithTheSelectedCanvasOnly() {
        live("Front door", "Hall");
        // Sound follows selection. Turning it on for canvas 1 mutes canvas 0, and a second press
        // on the same canvas turns it off.
        press(home, R.id.playviewke224cidcloud_sound);
        assertTrue(canvas(0).player.isAudio());
        canvas(1).performClick();
        press(home, R.id.playviewke224cidcloud_sound);
        assertTrue(canvas(1).player.isAudio());
        assertFalse("the other canvas is muted", canvas(0).player.isAudio());
        press(home, R.id.playviewke224cidcloud_sound);
        assertFalse(canvas(1).player.isAudio());
    }

    @Test
    public void snapshotAndRecordWriteToTheMediaFolder() {
        live("Front door");
        // With a single camera picked, the one-canvas split is chosen.
        assertTrue("one camera shows alone", ((RadioButton) play.getView().findViewById(R.id.liveviewke224cidpage_one_img)).isChecked());
        File dir = new File(Ke224cConfig.fke224cUserImageDir);
        press(home, R.id.btnke224cidsnap);
        assertEquals(s(R.string.live_snap_saved), AppDriver.lastToast());
        press(home, R.id.btnke224cidrecord);
        assertTrue(canvas(0).isRecording());
        assertEquals(R.drawable.playview_tool_bar_record_hp_ke224cc__, icon(R.id.btnke224cidrecord));
        press(home, R.id.btnke224cidrecord);
        assertFalse(canvas(0).isRecording());
        assertEquals(s(R.string.live_record_saved), AppDriver.lastToast());
        String[] files = dir.list();
        Arrays.sort(files);
        // The sorted list puts the jpg snapshot before the mp4 recording. Both are named from the
        // camera, an underscore and digits, for example "Front door_123.jpg".
        assertTrue(files[0].matches("Front door_\\d+\\.jpg") && files[1].matches("Front door_\\d+\\.mp4"));
        // Once recording stops, the button's icon changes again from the one shown while
        // recording.
        assertEquals(R.drawable.playview_tool_bar_recordp_ke224cc__, icon(R.id.btnke224cidrecord));

        press(home, R.id.ke224cidplayview_cloud_stop);
        // A stopped canvas refuses a snapshot with the not-playing toast and writes no third file.
        press(home, R.id.btnke224cidsnap);
        assertEquals(s(R.string.noPlayke224cs), AppDriver.lastToast());
        assertEquals(2, dir.listFiles().length);
    }

    @Test
    public void ptzPressAndReleaseReachTheCamera() {
        live("Front door", "Hall");
        canvas(1).performClick();
        press(home, R.id.playviewke224cidcloud_ptz);
        // Opening the PTZ panel shows the selected canvas alone.
        assertEquals("PTZ shows the selected camera alone", 1, visibleCanvases());
        View up = play.getView().findViewById(R.id.btnke224cidup);
        // A press sends the direction command to the selected camera and a release sends PTZ_STOP.
        // A focus press sends FOCUS_ADD.
        touch(up, MotionEvent.ACTION_DOWN);
        assertEquals(PlayFragment.PTZ_UP, canvas(1).player.getLastPtzCommand());
        touch(up, MotionEvent.ACTION_UP);
        assertEquals(PlayFragment.PTZ_STOP, canvas(1).player.getLastPtzCommand());
        touch(play.getView().findViewById(R.id.btnke224cidfoucos_add), MotionEvent.ACTION_DOWN);
        assertEquals(PlayFragment.FOCUS_ADD, canvas(1).player.getLastPtzCommand());
        // Closing the panel sends PTZ_STOP even though the focus button was never released, and
        // hides the panel.
        press(home, R.id.playviewke224cidcloud_ptz);
        assertEquals("closing the panel stops the move", PlayFragment.PTZ_STOP, canvas(1).player.getLastPtzCommand());
        assertEquals(View.GONE, play.getView().findViewById(R.id.ke224cidlayoutPTZ).getVisibility());

        press(home, R.id.ke224cidplayview_cloud_stop);
        // PTZ on a stopped canvas gives the not-playing toast and the panel stays hidden.
        press(home, R.id.playviewke224cidcloud_ptz);
        assertEquals(s(R.string.noPlayke224cs), AppDriver.lastToast());
        assertEquals(View.GONE, play.getView().findViewById(R.id.ke224cidlayoutPTZ).getVisibility());
    }

    @Test
    public void streamSwitchesBetweenHighAndClear() {
        live("Front door");
        // Choosing clear reconnects with DevStreamNo=1 and high with DevStreamNo=0. The camera
        // plays again within 600 ms, and the chosen button stays checked.
        press(home, R.id.playviewke224cidcloud_stream);
        press(home, R.id.ke224cidquality_clear);
        AppDriver.idle(600);
        assertTrue(canvas(0).player.connParams.contains("DevStreamNo=1"));
        assertTrue(canvas(0).isPlaying());
        assertTrue(((RadioButton) play.getView().findViewById(R.id.ke224cidquality_clear)).isChecked());
        press(home, R.id.ke224cidquality_high);
        AppDriver.idle(600);
        assertTrue(canvas(0).player.connParams.contains("DevStreamNo=0"));
        assertTrue(((RadioButton) play.getView().findViewById(R.id.ke224cidquality_high)).isChecked());
    }

    @Test
    public void anOldCameraTalksStraightAwayAndOneWithoutTalkSaysSo() {
        // Talk needs RECORD_AUDIO. Granting it first keeps a permission prompt out of the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        live("Hall", "Desk");
        // "Desk" is on canvas 1 and starts talking on the press with no choice of type, and the
        // push-to-talk button shows.
        canvas(1).performClick();
        press(home, R.id.playviewke224cidcloud_talk);
        AppDriver.waitFor(() -> canvas(1).player.isTalking());
        View talk = play.getView().findViewById(R.id.ke224cidtalk);
        assertTrue(talk.isShown());
        // Holding the talk button sets the layout's PPT flag, and releasing it clears the flag.
        touch(talk, MotionEvent.ACTION_DOWN);
        assertTrue(grid.isPPT());
        touch(talk, MotionEvent.ACTION_UP);
        assertFalse(grid.isPPT());

        // Selecting canvas 0 ends canvas 1's talk. "Hall" then answers the talk press with the
        // not-supported toast.
        canvas(0).performClick();
        assertFalse("selecting another canvas ends the talk", canvas(1).player.isTalking());
        press(home, R.id.playviewke224cidcloud_talk);
        AppDriver.waitFor(() -> s(R.string.device_ke224csnot_support).equals(AppDriver.lastToast()));
    }

    @Test
    public void aNewerCameraOffersTheTalkTypesOfItsAbilities() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        live("Front door");
        press(home, R.id.playviewke224cidcloud_talk);
        // For "Front door" the talk press opens a selector tagged "FgPlay--->". The test reads its
        // three talk types at child indexes 0, 2 and 4.
        AppDriver.waitFor(() -> play.getChildFragmentManager().findFragmentByTag("FgPlay--->") != null);
        Fragment types = play.getChildFragmentManager().findFragmentByTag("FgPlay--->");
        ViewGroup items = types.getView().findViewById(R.id.llke224ciditem_view);
        assertEquals(Arrays.asList(s(R.string.dev_ke224cstalk), s(R.string.radio_ke224cstalk), s(R.string.front_ke224csend_talk)),
                Arrays.asList(text(items.getChildAt(0)), text(items.getChildAt(2)), text(items.getChildAt(4))));
        // The system makes the dialog anew from its saved state: the same items, a tap just closes it.
        SelectorDialogFragment again = new SelectorDialogFragment();
        // The new dialog is built from the saved state of the first, so it must list the same
        // items without being given them again.
        again.setInitialSavedState(play.getChildFragmentManager().saveFragmentInstanceState(types));
        again.show(play.getChildFragmentManager(), "again");
        AppDriver.idle(0);
        ViewGroup restored = again.getView().findViewById(R.id.llke224ciditem_view);
        assertEquals(text(items.getChildAt(4)), text(restored.getChildAt(4)));
        restored.getChildAt(4).performClick();
        // Tapping the restored item starts no talk by itself. The talk starts from the first
        // dialog's item at index 2.
        items.getChildAt(2).performClick();
        assertTrue(canvas(0).player.isTalking());
    }

    @Test
    public void alarmOutputsAreReadThenWrittenFromTheBubble() {
        live("Shop DVR-CH2");
        press(home, R.id.playviewke224cidalarm_output);
        RecyclerView channels = play.getView().findViewById(R.id.ke224cidrecycler);
        // The outputs are read before the list is checked, so the test waits for four rows. The
        // third row (index 2) must show channel 3 as closed.
        AppDriver.waitFor(() -> channels.getChildCount() == 4);
        assertEquals(home.getString(R.string.live_alarm_channel, 3, s(R.string.live_alarm_close)),
                text(channels.getChildAt(2)));
        SourceManager.Camera dvr = SourceManager.find("VDVR0005E7F8A9B0");
        dvr.online = false; // the write does not reach the DVR: the channel keeps its setting
        try {
            channels.getChildAt(2).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.mvke224cidopen).performClick();
            // The refused write shows the command-failed toast. finally sets the camera online
            // again even when the wait fails.
            AppDriver.waitFor(() -> s(R.string.core_command_failed).equals(AppDriver.lastToast()));
        } finally {
            dvr.online = true;
        }
        channels.getChildAt(2).performClick();
        Dialog bubble = ShadowDialog.getLatestDialog();
        // After the failed write the bubble still marks close as active. Opening then succeeds,
        // closes the bubble, and row index 2 reads open.
        assertTrue(bubble.findViewById(R.id.mvke224cidclose2).isActivated());
        bubble.findViewById(R.id.mvke224cidopen).performClick();
        AppDriver.waitFor(() -> s(R.string.modify_ke224cssuccess).equals(AppDriver.lastToast()));
        assertFalse(bubble.isShowing());
        assertEquals(home.getString(R.string.live_alarm_channel, 3, s(R.string.live_alarm_open)),
                text(channels.getChildAt(2)));
    }

    @Test
    public void theCloudServiceTipShowsUntilCancelledForTheDay() {
        WebSocketClient cloud = WebSocketClient.getInstance();
        // The first camera's state must lead to the expiring tip and the second's to the expired
        // tip. finally clears both to 0 and "".
        cloud.setCloudServiceState("VCAM0001A1B2C3D4", 2, "2031-02-03 04:05:06");
        cloud.setCloudServiceState("VCAM0003C9D0E1F2", 3, "2020-01-02 03:04:05");
        try {
            live("Front door", "Hall");
            Dialog tip = ShadowDialog.getLatestDialog();
            assertTrue(tip.isShowing());
            // The tip names the device id and shows the stored time rewritten with slashes.
            assertEquals(home.getString(R.string.live_pay_tip_expiring, "VCAM0001A1B2C3D4", "02/03/2031 04:05:06"),
                    text(tip.findViewById(R.id.ke224cidlive_tip_message)));
            tip.findViewById(R.id.btke224cidcancel).performClick();
            assertFalse(tip.isShowing());

            // Picking again brings up a new dialog about the second camera only, so the camera
            // whose tip was cancelled is not tipped again.
            AppDriver.pickLive(home); // the picker keeps the ticks
            AppDriver.idle(0);
            Dialog next = ShadowDialog.getLatestDialog();
            assertNotSame("a new tip", tip, next);
            assertEquals(home.getString(R.string.live_pay_tip_expired, "VCAM0003C9D0E1F2", "01/02/2020 03:04:05"),
                    text(next.findViewById(R.id.ke224cidlive_tip_message)));
        } finally {
            cloud.setCloudServiceState("VCAM0001A1B2C3D4", 0, "");
            cloud.setCloudServiceState("VCAM0003C9D0E1F2", 0, "");
        }
    }

    @Test
    public void leavingTheScreenSavesThePlayedNodesAndStopsLater() {
        live("Front door", "Hall");
        // Pausing and stopping the home writes the played nodes, in canvas order, to the store at
        // the memory path.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        List<String> saved = new ArrayList<>();
        for (Ke224cPlayNode node : NodeMemoryStore.read(UserAKe224cLogin.fke224cmemorypath).fke224cnodeList) {
            saved.add(node.fke224cgetName());
        }
        assertEquals(Arrays.asList("Front door", "Hall"), saved);
        // Playback goes on after the stop and must end within 5000 ms of looper time.
        assertTrue(canvas(0).isPlaying());
        AppDriver.idle(5000);
        assertFalse(canvas(0).isPlaying() || canvas(1).isPlaying());
    }

    @Test
    public void aNewStartPlaysTheCamerasLastPlayedOnTheLivePage() {
        live("Front door", "Hall");
        // Leaves the live page before the relaunch.
        AppDriver.openPage(home, 0);
        // The next start of the app: the core's session is gone, the same user signs in.
        AppDriver.app().getPlayerCore().setLoggedIn(false);
        // The relaunched home's live page must play both cameras on their old canvases without any
        // picking.
        home = AppDriver.toHome(AppDriver.afterSplash(AppDriver.launch()));
        play = AppDriver.openPage(home, 1);
        grid = play.getPlayLayout();
        AppDriver.idle(600);
        assertEquals("Front door  " + s(R.string.playingke224cs), shown(0));
        assertEquals("Hall  " + s(R.string.playingke224cs), shown(1));
    }

    @Test
    public void leavingTheLivePageStoresTheDataCountThatTheStatisticsShow() {
        live("Front door");
        AppDriver.openPage(home, 10);
        // Leaving the live page must have stored a positive data count in the app's timestamp. The
        // statistics screen shows it formatted by Formatter.formatFileSize into home_sdata_used.
        long count = AppDriver.app().getTimestamp();
        assertTrue(count > 0);
        Activity statistics = AppDriver.open(home, R.id.rlke224ciddata_count);
        assertEquals(home.getString(R.string.home_sdata_used, Formatter.formatFileSize(home, count)),
                AppDriver.text(statistics, R.id.home_ke224cidtext));
    }

    @Test
    @Config(qualifiers = "w700dp-h400dp-land")
    public void inLandscapeTheHideMenuButtonBringsTheMenuBack() {
        live("Front door");
        View menu = play.getView().findViewById(R.id.menuke224cidlayout);
        // In landscape the menu starts hidden. The first press shows the menu and the title bar,
        // and the second hides the menu again.
        assertEquals(View.GONE, menu.getVisibility());
        press(home, R.id.btnke224cidhide_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, play.getView().findViewById(R.id.ke224cidtitle_layout).getVisibility());
        press(home, R.id.btnke224cidhide_menu);
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals("the button stays to bring it back again", View.VISIBLE,
                play.getView().findViewById(R.id.btnke224cidhide_menu).getVisibility());
    }
}
