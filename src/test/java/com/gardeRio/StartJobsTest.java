/*
 * Robolectric tests of the app's start. Each test launches the launcher activity through
 * AppDriver, acts on the privacy dialog or on the splash, and then asserts on the screen started
 * next, on stored preferences and on the application's player core. State the launch screen reads
 * while it is created has to be seeded before launch: the consent flag, the saved config file, the
 * theme and the network. The shared application object from AppDriver.app() is then used to read
 * back what each step changed.
 */
package com.gardeRio;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.widget.TextView;

import com.Player.web.websocket.WebSocketClient;
import com.lorrera.AppDriver;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cConfigXml;
import com.lorrera.device.config.PrefsUtil;
import com.lorrera.device.config.ServerConfig;
import com.lorrera.home.AKe224cHome;
import com.lorrera.home.AKe224cPrivacy;
import com.lorrera.home.MainAKe224cStyle;
import com.lorrera.user.UserAKe224cLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * JUnit creates a new instance of the class for each test, so this field is read afresh for
     * every test method.
     */
    private final AKe224cApplication app = AppDriver.app();

    @Test
    public void firstStartAsksForConsentAndAgreeGoesOnToLogin() {
        Activity splash = AppDriver.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.privacy_text_en),
                ((TextView) dialog.findViewById(R.id.ke224cidcore_privacy_text)).getText().toString());
        // A back press is the usual way to cancel a dialog, and here it has to be ignored. The
        // null player core shows that no setup happened while no answer was given.
        dialog.onBackPressed();
        assertTrue("the dialog can't be cancelled", dialog.isShowing());
        assertNull("nothing is initialised before consent", app.getPlayerCore());

        // The policy link opens AKe224cPrivacy as its own activity, and the consent dialog stays
        // over the splash in the meantime.
        dialog.findViewById(R.id.ke224cidcore_privacy_link).performClick();
        assertEquals(AKe224cPrivacy.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue("the dialog stays while the policy shows", dialog.isShowing());

        // Agreeing does two things at once: it stores the consent flag and it creates the player
        // core. With no saved login, afterSplash then ends on UserAKe224cLogin.
        AppDriver.agreePrivacy();
        assertTrue(PrefsUtil.getBoolean(app, "IS_Ke224c_AGREE_PRIVACY_POLICY", false));
        assertNotNull("initSdk ran", app.getPlayerCore());
        assertTrue(AppDriver.afterSplash(splash) instanceof UserAKe224cLogin);
    }

    @Test
    public void chineseLocaleShowsTheChineseTextAndDisagreeClosesTheApp() {
        // The qualifiers are set before launch so the dialog inflates with the zh-rCN resources
        // and shows privacy_text_zh.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        Activity splash = AppDriver.launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(R.string.privacy_text_zh),
                ((TextView) dialog.findViewById(R.id.ke224cidcore_privacy_text)).getText().toString());
        // Disagree finishes the splash and leaves the consent flag unset, so the read falls back
        // to its false default.
        dialog.findViewById(R.id.ke224cidcore_privacy_disagree).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(PrefsUtil.getBoolean(app, "IS_Ke224c_AGREE_PRIVACY_POLICY", false));
    }

    @Test
    public void storedConsentRestoresTheSavedLoginAsksPermissionsOnceAndFindsTheServer() throws Exception {
        // Consent is stored first and onCreate is called again by hand, as a fresh process would,
        // so initSdk runs from the application and not from the dialog.
        PrefsUtil.putBoolean(app, "IS_Ke224c_AGREE_PRIVACY_POLICY", true);
        app.onCreate();
        assertNotNull("Application.onCreate ran initSdk", app.getPlayerCore());
        // The config file goes to the absolute app data path the launch screen reads, outside
        // Robolectric's per-test folders. That is why the finally block deletes it even when an
        // assertion fails.
        String path = "//data//data//" + app.getPackageName() + "//Ke224cConfig.xml";
        Ke224cConfigXml saved = new Ke224cConfigXml();
        saved.fke224cserver = "v0api.vendor.example";
        saved.fke224cusername = AppDriver.USER;
        saved.fke224cpassword = AppDriver.PASSWORD;
        saved.fke224cwriteXml(path);
        try {
            Activity splash = AppDriver.launch();
            assertNull("no dialog with consent stored", ShadowDialog.getLatestDialog());
            // With consent already stored, the splash asks for permissions at once, four in one
            // request. It keeps the time of that request under lastShowPermissionKe224cTime.
            assertEquals(4, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
            long asked = PrefsUtil.getLong(app, "lastShowPermissionKe224cTime", 0);
            assertTrue("the time of the request is kept", asked > 0);
            Activity login = AppDriver.afterSplash(splash);
            // The saved server host comes back as the pay server address with port 8060 appended,
            // and the login screen is prefilled with the saved user name.
            assertEquals("v0api.vendor.example:8060", ServerConfig.payServerAddress);
            assertEquals(AppDriver.USER, AppDriver.text(login, R.id.home_ke224ciduser));

            // A second launch right after the first finds the stored request time, so no new
            // permission request is recorded.
            Activity again = AppDriver.launch();
            assertNull("asked at most once in 48 days", shadowOf(again).getLastRequestedPermission());
        } finally {
            new File(path).delete();
        }
    }

    @Test
    public void withoutNetworkTheServerRequestFailsWithAToast() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the server lookup fail once consent is given. idle(0) runs
        // the posted failure so that its toast is the latest one.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = AppDriver.launch();
        AppDriver.agreePrivacy();
        AppDriver.idle(0);
        assertEquals(splash.getString(R.string.ke224csconnectserverfail), AppDriver.lastToast());
        assertTrue("the splash still moves on", AppDriver.afterSplash(splash) instanceof UserAKe224cLogin);
    }

    @Test
    public void aSignedInUserWithNodesGoesToTheHomeOfTheTheme() {
        // toHome signs in and loads the nodes. The disconnect puts the cloud client back to no
        // connection before the relaunch, and theme 1 leads the splash to MainAKe224cStyle.
        AKe224cHome home = AppDriver.toHome();
        assertTrue(app.getPlayerCore().isLoggedIn());
        assertTrue(app.getPlayNodes().size() > 0);
        WebSocketClient.getInstance().disconnect();
        PrefsUtil.putInt(app, "theme", 1);
        Activity splash = AppDriver.launch();
        assertTrue(AppDriver.afterSplash(splash) instanceof MainAKe224cStyle);
        // The home from toHome is still alive, so it is finished by hand.
        home.finish();
    }

    @Test
    public void aRegainedNetworkReconnectsTheCloudClient() {
        AppDriver.toLogin();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The app registers a network callback with the ConnectivityManager; the test takes the
        // first registered one and calls it directly.
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();
        WebSocketClient client = WebSocketClient.getInstance();
        int before = client.getReconnectCount();
        Network network = cm.getActiveNetwork();
        // The first onAvailable after start leaves the reconnect count as it was. Only an
        // onAvailable that follows onLost adds one reconnect.
        callback.onAvailable(network);
        assertEquals("the first network is no reconnect", before, client.getReconnectCount());
        callback.onLost(network);
        callback.onAvailable(network);
        assertEquals(before + 1, client.getReconnectCount());
    }
}
