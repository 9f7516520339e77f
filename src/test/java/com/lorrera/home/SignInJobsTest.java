/*
 * Robolectric tests of signing in and out: the login's field and password checks, the account
 * screen's auto-login and remember switches and how they act at the next launch, the
 * forgotten-password screen, and logout from the More page. Each test reaches its screen through
 * AppDriver and checks the result through toasts, dialogs, shared preferences and the app's
 * session state. A new launch is played within one test by first dropping the cloud connection and
 * the core's logged-in flag, then going through the splash again.
 */
package com.lorrera.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.Player.web.websocket.WebSocketClient;
import com.gardeRio.AKe224cApplication;
import com.lorrera.AppDriver;
import com.lorrera.cctv.lite1.R;
import com.lorrera.user.AKe224cAccount;
import com.lorrera.user.FindAKe224cPassword;
import com.lorrera.user.UserAKe224cLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.lorrera.AppDriver.idle;
import static com.lorrera.AppDriver.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {
    private final AKe224cApplication app = AppDriver.app();

    @Test
    public void signInNeedsBothFieldsAndTheRightPasswordThenOpensTheHome() {
        Activity login = AppDriver.toLogin();
        // An empty password gets the not-empty toast and a wrong one the wrong-password toast.
        // Neither finishes the login screen.
        AppDriver.signIn(login, AppDriver.USER, "");
        assertEquals(login.getString(R.string.input_ke224csnot_empty), lastToast());
        AppDriver.signIn(login, AppDriver.USER, "wrong");
        assertEquals(login.getString(R.string.home_spwd_wrong), lastToast());
        assertFalse(login.isFinishing());

        AppDriver.signIn(login, AppDriver.USER, AppDriver.PASSWORD);
        // The right password must start the home and leave behind the user name, the core's
        // logged-in flag, the account's devices ("Shop DVR" among them) and a memory path that
        // contains the user name.
        Activity home = AppDriver.next(login);
        assertEquals(AKe224cHome.class, home.getClass());
        assertEquals(AppDriver.USER, app.getUserInfo().getUserName());
        assertTrue(app.getPlayerCore().isLoggedIn());
        assertTrue(app.getPlayNodes().stream().anyMatch(n -> "Shop DVR".equals(n.fke224cgetName())));
        assertTrue(UserAKe224cLogin.fke224cmemorypath.contains(AppDriver.USER));
    }

    @Test
    public void theAccountSwitchesPersistAndAutoLoginSignsTheSavedAccountInAtTheNextStart() {
        AKe224cHome home = AppDriver.toHome();
        AppDriver.openPage(home, 10);
        Activity account = AppDriver.open(home, R.id.rlke224cidaccount);
        // Auto-login is stored in the "AKe224cAccount" preferences, and the remember switch in a
        // per-user file named "memory" plus the user name. Each stores 1 when on, and the 0
        // defaults make a missing key fail.
        account.findViewById(R.id.ke224cidauto_login).performClick();
        account.findViewById(R.id.ke224cidismemory).performClick();
        assertEquals(1, app.getSharedPreferences("AKe224cAccount", Context.MODE_PRIVATE)
                .getInt(AKe224cAccount.fke224cAUTO_LOGIN, 0));
        assertEquals(1, app.getSharedPreferences("memory" + AppDriver.USER, Context.MODE_PRIVATE)
                .getInt(AKe224cAccount.fke224cISMEMORY, 0));
        // A fresh account screen must read both switches back as checked.
        Activity again = AppDriver.start(new Intent(app, AKe224cAccount.class));
        assertTrue(((CompoundButton) again.findViewById(R.id.ke224cidauto_login)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.ke224cidismemory)).isChecked());

        // The next start of the app: the cloud connection and the core's session are gone.
        WebSocketClient.getInstance().disconnect();
        app.getPlayerCore().setLoggedIn(false);
        // The login reached after the splash must fill in the remembered password and, with
        // auto-login on, start the home by itself. The test only waits for that start.
        Activity login = AppDriver.afterSplash(AppDriver.launch());
        assertEquals(AppDriver.PASSWORD, AppDriver.text(login, R.id.home_ke224cidpassword));
        AppDriver.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(AKe224cHome.class, AppDriver.next(login).getClass());
        assertTrue(app.getPlayerCore().isLoggedIn());
    }

    @Test
    public void forgotPasswordSendsTheResetOrNamesTheFault() {
        Activity login = AppDriver.toLogin();
        // The user name typed on the login is carried into the find-password screen's user field.
        AppDriver.type(login, R.id.home_ke224ciduser, AppDriver.USER);
        FindAKe224cPassword find = AppDriver.open(login, R.id.home_ke224cidforget);
        EditText user = find.findViewById(R.id.etke224ciduser);
        assertEquals(AppDriver.USER, user.getText().toString());
        AppDriver.press(find, R.id.btnke224cidfind_pass);
        // A known user gets a dialog with the reset-sent message. Its positive button finishes the
        // screen.
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(find.getString(R.string.send_emailke224cs, AppDriver.USER), shadowOf(sent).getMessage().toString());
        sent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(find.isFinishing());

        // An unknown user gets the nonexistent-user toast, and an empty name gets the not-empty
        // toast.
        user.setText("nobody_i4");
        AppDriver.press(find, R.id.btnke224cidfind_pass);
        assertEquals(find.getString(R.string.username_ke224csnonexistent), lastToast());
        user.setText("");
        AppDriver.press(find, R.id.btnke224cidfind_pass);
        assertEquals(find.getString(R.string.input_ke224csnot_empty), lastToast());

        // The screen is left before the reply comes: the reply shows nothing.
        ActivityController<FindAKe224cPassword> left = Robolectric.buildActivity(FindAKe224cPassword.class, find.getIntent()).setup();
        // setup has run create, start and resume, so the click sends a real request. pause, stop
        // and destroy then run in that order before idle(0) lets the reply through.
        left.get().findViewById(R.id.btnke224cidfind_pass).performClick();
        left.pause().stop().destroy();
        idle(0);
        // Compares identity with the first dialog, so any dialog raised by the destroyed screen
        // would fail the test.
        assertSame(sent, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void logoutClearsTheSessionAndReopensTheLogin() {
        AKe224cHome home = AppDriver.toHome();
        app.getSharedPreferences("AKe224cAccount", Context.MODE_PRIVATE).edit()
                .putInt(AKe224cAccount.fke224cAUTO_LOGIN, 1).commit();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification with id 7 gives logout something to clear.
        nm.notify(7, new Notification());
        AppDriver.openPage(home, 10);
        home.findViewById(R.id.moreke224cidlogout).performClick();
        // The node list must already be empty right after the click, before the looper runs.
        assertTrue(app.getPlayNodes().isEmpty());
        idle(0);
        // After idle(0) the notifications must be cleared, auto-login set to 0, the login started,
        // the home finishing and the cloud client left without user info.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals(0, app.getSharedPreferences("AKe224cAccount", Context.MODE_PRIVATE)
                .getInt(AKe224cAccount.fke224cAUTO_LOGIN, 1));
        assertEquals(UserAKe224cLogin.class, AppDriver.next(home).getClass());
        assertTrue(home.isFinishing());
        assertNull(WebSocketClient.getInstance().getUserInfo());
    }
}
