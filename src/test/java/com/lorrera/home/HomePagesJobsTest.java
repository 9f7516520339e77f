/*
 * Robolectric tests of the signed-in home: the drawer and its eleven pages, the device list and
 * how it reloads, the More page's rows, the theme choice, and the account screens' password
 * change. Each test starts from AppDriver.toHome and works on the one application object held in
 * app, reading and setting its play nodes, preferences and theme directly. Screens opened from the
 * home are caught through the shadow's record of started activities, and results are handed back
 * with receiveResult. This lets a test check the intent's extras and the home's reaction to an
 * answer without running the other screen.
 */
package com.lorrera.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.Player.Source.TAlarmSetInfor;
import com.Player.web.websocket.WebSocketClient;
import com.gardeRio.AKe224cApplication;
import com.lorrera.AppDriver;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cDeletePlayNodeEvent;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.device.AddAKe224cDevice;
import com.lorrera.device.ApAKe224cWifiSetting;
import com.lorrera.device.ModifyAKe224cPassword;
import com.lorrera.device.ModifyKe224cDevice;
import com.lorrera.device.ShowAKe224cCountInformation;
import com.lorrera.device.WifiAKe224cTool;
import com.lorrera.device.config.PrefsUtil;
import com.lorrera.home.alarm.AlarmTimeFragment;
import com.lorrera.home.alarm.EventFragment;
import com.lorrera.home.alarm.ImageListFragment;
import com.lorrera.user.AKe224cAccount;
import com.lorrera.user.UserAKe224cLogin;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.lorrera.AppDriver.idle;
import static com.lorrera.AppDriver.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePagesJobsTest {
    /**
     * Used to change the play-node list and to read preferences and the theme id without going
     * through the screens.
     */
    private final AKe224cApplication app = AppDriver.app();

    /** Lets the drawer's slide run to its end (the test draws no frames) and tells whether it is open. */
    private static boolean settled(DrawerLayout drawer) {
        // The order matters. idle(1000) moves the clock past the slide, computeScroll then applies
        // the scroller's final position, since no frame would do it, and idle(0) runs what that
        // posted. Only after this does isDrawerOpen read the finished state.
        idle(1000);
        drawer.computeScroll();
        idle(0);
        return drawer.isDrawerOpen(Gravity.START);
    }

    @Test
    public void eachDrawerEntryShowsItsPageWhoseMenuButtonOpensTheDrawer() {
        AKe224cHome home = AppDriver.toHome();
        DrawerLayout drawer = home.findViewById(R.id.home_ke224ciddrawer);
        // Names in drawer order: page i must be a class named pages[i] + "Fragment". For example,
        // index 4 gives ImageListFragment.
        String[] pages = {"DeviceList", "Play", "PlayBack", "RemoteSearch", "ImageList", "Event", "AlarmTime",
                "FindSuperPwd", "HelpCenter", "StoreWeb", "More"};
        // 11 is the length of pages.
        for (int i = 0; i < 11; i++) {
            Fragment page = AppDriver.openPage(home, i);
            assertTrue("page " + i + " shows", page != null && page.getView().isShown());
            assertEquals(pages[i] + "Fragment", page.getClass().getSimpleName());
            // HelpCenter (8) and StoreWeb (9) must show their web view.
            if (i == 8 || i == 9) {
                assertTrue("page " + i + " shows its web page", page.getView().findViewById(R.id.webke224cidprotocol).isShown());
            }
            if (i == 3 || i == 6) {
                continue; // RemoteSearchFragment and AlarmTimeFragment take no drawer
            }
            // Opening a page must leave the drawer closed once the slide has settled.
            assertFalse("page " + i + " closed the drawer", settled(drawer));
            // The menu button's id depends on the page: DeviceList (0) uses the home's menu id,
            // ImageList (4) its back button, and every other page the shared menu button id.
            View button = page.getView().findViewById(
                    i == 0 ? R.id.home_ke224cidmenu : i == 4 ? R.id.ke224cidback_btn : R.id.ke224cidmenu_btn);
            assertTrue("page " + i + " shows its menu button", button.isShown());
            button.performClick();
            // The button must open the drawer at the start edge.
            assertTrue("page " + i + " opens the drawer", settled(drawer));
        }
    }

    @Test
    public void theEventAndAlarmTimePagesTakeTheResultsPostedToThem() {
        AKe224cHome home = AppDriver.toHome();
        EventFragment events = AppDriver.openPage(home, 5);
        // Message 0 without a payload must be handled without failing. Nothing else is checked for
        // the event page.
        events.handler.sendEmptyMessage(0);
        idle(0);
        AlarmTimeFragment times = AppDriver.openPage(home, 6);
        // Message 3 must make the alarm-time page show the settings-saved toast.
        times.handler.sendEmptyMessage(3);
        idle(0);
        assertEquals(home.getString(R.string.ke224csset_ok), lastToast());
        TAlarmSetInfor loaded = new TAlarmSetInfor();
        loaded.bIfSetAlarm = 1;
        loaded.sAlarmTypeTable = "1,3";
        // Message 0 carries loaded settings. With bIfSetAlarm at 1, the page must turn on its
        // action switch.
        times.handler.obtainMessage(0, loaded).sendToTarget();
        idle(0);
        assertTrue(((CompoundButton) times.getView().findViewById(R.id.toggleke224cidaction_switch)).isChecked());
    }

    @Test
    public void theThemeHomeTintsItsDrawerMenu() {
        // The preference is written before the home starts, so the launch lands on
        // MainAKe224cStyle rather than AKe224cHome.
        PrefsUtil.putInt(app, "theme", 1);
        Activity home = AppDriver.toHome();
        assertEquals(MainAKe224cStyle.class, home.getClass());
        // The drawer menu's container is the parent of the menu list. Its background must be a
        // plain colour drawable with exactly 0xFFCFD8DC.
        View menu = (View) home.findViewById(R.id.home_ke224cidmenu_list).getParent();
        assertEquals(0xFFCFD8DC, ((ColorDrawable) menu.getBackground()).getColor());
    }

    @Test
    public void theDeviceListOpensAddAndSettingsAndReloadsAfterAChange() {
        AKe224cHome home = AppDriver.toHome();
        home.findViewById(R.id.home_ke224cidadd).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(AddAKe224cDevice.class.getName(), add.getComponent().getClassName());
        // The add screen gets an empty currentParent extra when it is started from the home.
        assertEquals("", add.getStringExtra("currentParent"));

        ListView list = home.findViewById(R.id.home_ke224cidlist);
        int count = list.getCount();
        int pos = 0;
        // Finds the first node on channel 2. If no node has it, get throws
        // IndexOutOfBoundsException and the test fails.
        while (app.getPlayNodes().get(pos).node.iChNo != 2) {
            pos++;
        }
        Ke224cPlayNode node = app.getPlayNodes().get(pos);
        // The clicked position is also the index into the play-node list, so the list must show
        // nodes in that order.
        list.performItemClick(null, pos, pos);
        Intent modify = shadowOf(home).getNextStartedActivity();
        assertEquals(ModifyKe224cDevice.class.getName(), modify.getComponent().getClassName());
        // The settings screen gets the node's device id under "position", plus its connection mode
        // and channel number. The -1 defaults make a missing extra fail.
        assertEquals(node.fke224cgetDeviceId(), modify.getStringExtra("position"));
        assertEquals(node.node.iConnMode, modify.getIntExtra("iConnMode", -1));
        assertEquals(2, modify.getIntExtra("iChNo", -1));

        List<Ke224cPlayNode> none = new ArrayList<>();
        // With the in-memory list emptied, the delete event must still bring the list back to
        // count rows, so the reload does not take its rows from the emptied list.
        app.setPlayNodes(none);
        EventBus.getDefault().post(new Ke224cDeletePlayNodeEvent());
        idle(0);
        assertEquals(count, list.getCount());
        // The list is emptied again because the event's reload refilled it.
        app.setPlayNodes(none);
        // A cancelled answer from the settings screen must not reload: the node list stays empty.
        shadowOf(home).receiveResult(modify, Activity.RESULT_CANCELED, null);
        idle(0);
        assertEquals(0, app.getPlayNodes().size());
        // An OK answer to the same request must reload, bringing the list back to count rows.
        shadowOf(home).receiveResult(modify, Activity.RESULT_OK, null);
        idle(0);
        assertEquals(count, list.getCount());
    }

    @Test
    public void eachMoreRowOpensItsScreen() {
        AKe224cHome home = AppDriver.toHome();
        // Page 10 is More. Its rows are looked up on the home itself.
        AppDriver.openPage(home, 10);
        // rows[i] must open screens[i]. Both arrays have ten entries in the same order.
        int[] rows = {R.id.rlke224ciddata_count, R.id.rlke224cidaccount, R.id.rlke224cidupdate, R.id.rlke224cidimage,
                R.id.rlke224cidhelp_wifi_set, R.id.rlke224cidwifi_settings, R.id.rlke224cidhelp_about,
                R.id.rlke224cidsettings, R.id.rlke224cidthemes, R.id.rlke224cidabout};
        Class<?>[] screens = {AKe224cStatistics.class, AKe224cAccount.class, AboutAKe224cVersion.class,
                ImageAKe224cResource.class, ApAKe224cWifiSetting.class, WifiAKe224cTool.class, HelpAKe224cAbout.class,
                NativeAKe224cSetting.class, AKe224cThemes.class, AKe224cHelp.class};
        Activity[] opened = new Activity[rows.length];
        for (int i = 0; i < rows.length; i++) {
            Activity screen = opened[i] = AppDriver.open(home, rows[i]);
            assertEquals(screens[i], screen.getClass());
            // Plain pages must show the shared text view. The image and themes screens are left
            // out because they fill their content area with a fragment and a radio group instead,
            // as the later checks show.
            if (screen instanceof AKe224cPlainPage && !(screen instanceof ImageAKe224cResource || screen instanceof AKe224cThemes)) {
                assertTrue(screen.getClass().getSimpleName(), screen.findViewById(R.id.home_ke224cidtext).isShown());
            }
        }
        ImageAKe224cResource images = (ImageAKe224cResource) opened[3];
        // The image screen hosts the same ImageListFragment that the drawer's ImageList page uses.
        assertTrue(images.getSupportFragmentManager().findFragmentById(R.id.home_ke224cidcontent) instanceof ImageListFragment);

        Activity themes = opened[8];
        // The themes screen's first content child is a RadioGroup. Clicking its second button
        // (index 1) must write theme 1 to the preference and make the app report theme id 1 at
        // once.
        RadioGroup group = (RadioGroup) ((android.view.ViewGroup) themes.findViewById(R.id.home_ke224cidcontent)).getChildAt(0);
        group.getChildAt(1).performClick();
        assertEquals(1, PrefsUtil.getInt(app, "theme", 0));
        assertEquals(1, app.getThemeId());
    }

    @Test
    public void theAccountRowsChangeThePasswordAndShowTheUser() {
        AKe224cHome home = AppDriver.toHome();
        // The account screen is started straight from an intent rather than from the More page.
        Activity account = AppDriver.start(new Intent(home, AKe224cAccount.class));
        Activity info = AppDriver.open(account, R.id.rlke224cidshowuserinfo);
        assertEquals(ShowAKe224cCountInformation.class, info.getClass());
        // The info screen shows the signed-in user formatted into home_suser_name.
        assertEquals(info.getString(R.string.home_suser_name, AppDriver.USER), AppDriver.text(info, R.id.home_ke224cidtext));

        ModifyAKe224cPassword modify = AppDriver.open(account, R.id.rlke224cidchangepassword);
        // Each try holds the old, new and confirm passwords and the name of the string its toast
        // must show: a wrong old password, then two new passwords that differ, then a real change.
        // Only the last one finishes the screen.
        String[][] tries = {{"nope", "n3w", "n3w", "home_sold_pwd_wrong"}, {AppDriver.PASSWORD, "n3w", "n4w", "home_spwd_mismatch"},
                {AppDriver.PASSWORD, "n3w_i4", "n3w_i4", "home_spwd_changed"}};
        for (String[] t : tries) {
            AppDriver.type(modify, R.id.home_ke224cidold_pwd, t[0]);
            AppDriver.type(modify, R.id.home_ke224cidnew_pwd, t[1]);
            AppDriver.type(modify, R.id.home_ke224cidconfirm_pwd, t[2]);
            AppDriver.press(modify, R.id.home_ke224cidsave);
            // The expected string is looked up by its name at run time, so the tries can list
            // names as plain text.
            int id = modify.getResources().getIdentifier(t[3], "string", modify.getPackageName());
            assertEquals(modify.getString(id), lastToast());
        }
        assertTrue(modify.isFinishing());
        try {
            // After the change, the old password must be refused. The new one must lead the login
            // to start its next screen, which the test waits for.
            Activity login = AppDriver.start(new Intent(app, UserAKe224cLogin.class));
            AppDriver.signIn(login, AppDriver.USER, AppDriver.PASSWORD);
            assertEquals(login.getString(R.string.home_spwd_wrong), lastToast());
            AppDriver.signIn(login, AppDriver.USER, "n3w_i4");
            AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        } finally {
            // The stand-in cloud outlives this test: give the demo account its password back.
            WebSocketClient.getInstance().modifyPassword("n3w_i4", AppDriver.PASSWORD,
                    new android.os.Handler(android.os.Looper.getMainLooper()));
            // Lets the main looper run what the password change posts to the handler before the
            // test ends.
            idle(0);
        }
    }
}
