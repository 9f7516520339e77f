package com.lorrera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Player.web.websocket.WebSocketClient;
import com.gardeRio.AKe224cLaunch;
import com.lorrera.cctv.lite1.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app the way a user does, from its launcher activity: the privacy dialog, the splash,
 * the login and the home. The tests start each job from here.
 */
public final class AppDriver {
    public static final String USER = "demo";
    public static final String PASSWORD = "demo123";

    private AppDriver() {
    }

    /**
     * Starts the launcher activity with the launcher intent, as Android does. A start is a new
     * process, so the stand-in cloud, which outlives the tests, starts with no connection.
     */
    public static AKe224cLaunch launch() {
        WebSocketClient.getInstance().disconnect();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.lorrera.cctv.lite1", AKe224cLaunch.class.getName());
        return Robolectric.buildActivity(AKe224cLaunch.class, launcher).setup().get();
    }

    /** Agrees to the privacy dialog that a first start shows. */
    public static void agreePrivacy() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the privacy dialog shows", dialog != null && dialog.isShowing());
        dialog.findViewById(R.id.ke224cidcore_privacy_agree).performClick();
    }

    /** Lets the splash run through its delay and returns the screen it opens. */
    public static Activity afterSplash(Activity splash) {
        idle(3000);
        return next(splash);
    }

    /** Starts the activity that {@code from} started last, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started from " + from.getClass().getSimpleName(), intent);
        return (T) start(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle(0);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** First start: privacy agreed, splash, login screen. */
    public static Activity toLogin() {
        Activity splash = launch();
        agreePrivacy();
        return afterSplash(splash);
    }

    /** Types the user and password on the login screen and presses sign in. */
    public static void signIn(Activity login, String user, String password) {
        ((EditText) login.findViewById(R.id.home_ke224ciduser)).setText(user);
        ((EditText) login.findViewById(R.id.home_ke224cidpassword)).setText(password);
        login.findViewById(R.id.home_ke224cidlogin).performClick();
        idle(500);
    }

    /** From the app's start to the home, signed in as the demo account. */
    public static <T extends Activity> T toHome() {
        Activity login = toLogin();
        signIn(login, USER, PASSWORD);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** Opens a page of the home through its drawer menu entry. */
    public static void openPage(Activity home, int index) {
        ViewGroup menu = home.findViewById(R.id.home_ke224cidmenu_list);
        menu.getChildAt(index).performClick();
        idle(0);
    }

    /** Runs the main looper for the given time on its clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work finish: runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition reached in time", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle(50);
        }
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String string(Activity activity, int id, Object... args) {
        return activity.getString(id, args);
    }

    /** True when the view and all its parents are visible. */
    public static boolean shown(View view) {
        return view != null && view.isShown();
    }
}
