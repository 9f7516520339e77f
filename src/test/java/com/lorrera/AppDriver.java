/*
 * Test helpers that drive the app through its real screens under Robolectric. Each step builds the
 * next activity from the intent the previous one recorded on its shadow, then runs the main looper
 * so that posted work settles; back hands a finished child's result to its parent. Two clocks are
 * in play: idle advances the main looper's clock, while waitFor polls in wall time for work done
 * off the main thread. The composite steps build on each other in order: firstStart, agreePrivacy
 * and afterSplash make toLogin, and toLogin plus signIn make toHome.
 */
package com.lorrera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.Player.web.websocket.WebSocketClient;
import com.gardeRio.AKe224cApplication;
import com.gardeRio.AKe224cLaunch;
import com.lorrera.cctv.lite1.R;
import com.lorrera.device.config.ServerConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app the way a user does, from its launcher activity: the privacy dialog, the splash,
 * the login and the home. The tests start each job from here.
 */
public final class AppDriver {
    /**
     * Account the login steps type in; tests compare screen text and saved config against it.
     */
    public static final String USER = "demo";
    public static final String PASSWORD = "demo123";

    private AppDriver() {
    }

    /**
     * Robolectric's application for the current test, cast to the app's own class.
     */
    public static AKe224cApplication app() {
        return (AKe224cApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the launcher activity with the launcher intent, as Android does. A start is a new
     * process, so the stand-in cloud, which outlives the tests, starts with no connection.
     */
    public static AKe224cLaunch launch() {
        // The cloud client is a singleton that outlives a single test, so it is disconnected
        // before every start to give each launch the same starting state.
        WebSocketClient.getInstance().disconnect();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.lorrera.cctv.lite1", AKe224cLaunch.class.getName());
        // setup() runs create, start, post-create, resume and visible. By the time this returns,
        // the splash has already shown its dialog or issued its permission request.
        return Robolectric.buildActivity(AKe224cLaunch.class, launcher).setup().get();
    }

    /** Agrees to the privacy dialog that a first start shows. */
    public static void agreePrivacy() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This fails at once when the dialog is missing or closed, instead of clicking through a
        // null dialog.
        assertTrue("the privacy dialog shows", dialog != null && dialog.isShowing());
        dialog.findViewById(R.id.ke224cidcore_privacy_agree).performClick();
    }

    /** Lets the splash run through its delay and returns the screen it opens. */
    public static Activity afterSplash(Activity splash) {
        // 3000 ms of looper time covers the splash's delayed start; next then takes the intent it
        // posted.
        idle(3000);
        return next(splash);
    }

    /** Starts the activity that {@code from} started last, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue. A second call
        // therefore gets the following started intent, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was started from " + from.getClass().getSimpleName(), intent);
        // The unchecked cast lets callers assign the result to their own activity type; a wrong
        // type fails with ClassCastException at the caller.
        return (T) start(intent);
    }

    /** Starts the activity that {@code from} started last for a result with this request code. */
    public static <T extends Activity> T nextForResult(Activity from, int requestCode) {
        // Asserting the request code makes a test fail when the screen was started for a different
        // result.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return start(started.intent);
    }

    /** The finished child's result goes back to the screen that started it. */
    public static void back(Activity parent, Activity child) {
        assertTrue("the screen closed", child.isFinishing());
        // receiveResult matches the child's own intent against what the parent started for result,
        // so the child must have been started from this parent that way. idle(0) then runs
        // whatever the result handling posted.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle(0);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The class comes from the intent's component, so only explicit intents can be
            // started; an implicit intent has a null component and fails with
            // NullPointerException.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle(0);
            return activity;
        } catch (ClassNotFoundException e) {
            // A class name that does not load is rethrown unchecked, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The first start of a fresh install: no login is saved yet. The app saves it outside
     * Robolectric's per-test folders, at the path the launch screen sets, so it is removed here.
     */
    public static AKe224cLaunch firstStart() {
        // The name comes from ServerConfig.configFileName. Deleting an absent file only returns
        // false, so a clean run goes through too.
        new File("/data/data/" + app().getPackageName() + "/" + ServerConfig.configFileName).delete();
        return launch();
    }

    /** First start: privacy agreed, splash, login screen. */
    public static Activity toLogin() {
        Activity splash = firstStart();
        agreePrivacy();
        return afterSplash(splash);
    }

    /** Types the user and password on the login screen and presses sign in. */
    public static void signIn(Activity login, String user, String password) {
        type(login, R.id.home_ke224ciduser, user);
        type(login, R.id.home_ke224cidpassword, password);
        press(login, R.id.home_ke224cidlogin);
        // This gives 500 ms of looper time for the sign-in to post its result. toHome still polls
        // afterwards, since the login can complete on another thread.
        idle(500);
    }

    /** From the app's start to the home, signed in as the demo account. */
    public static <T extends Activity> T toHome() {
        return toHome(toLogin());
    }

    /** Signs the demo account in on the login screen; the home it opens. */
    public static <T extends Activity> T toHome(Activity login) {
        signIn(login, USER, PASSWORD);
        // peekNextStartedActivity leaves the intent in the queue, so next can still take it once
        // the poll sees it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** Opens a page of the home through its drawer menu entry, and returns the page shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T openPage(Activity home, int index) {
        // index is the position among the drawer's laid-out children, not a position in an
        // adapter.
        ViewGroup menu = home.findViewById(R.id.home_ke224cidmenu_list);
        menu.getChildAt(index).performClick();
        idle(0);
        // The page is the fragment in the home_ke224cidpage container that is visible after the
        // click. The method returns null when no such fragment is visible.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.home_ke224cidpage && f.isVisible()) {
                return (T) f;
            }
        }
        return null;
    }

    /** The live page's add button: the named cameras picked in AddAKe224cToPlayBack and started. */
    public static void pickLive(Activity home, String... cameras) {
        // The add button starts the picker for a result with request code 1; back later delivers
        // the picker's selection to the home.
        press(home, R.id.menuke224cidbtn1);
        Activity picker = nextForResult(home, 1);
        ListView list = picker.findViewById(R.id.ke224cidlvLive);
        waitFor(() -> list.getChildCount() > 0);
        for (String name : cameras) {
            // For a name such as "Shop DVR-CH2", the text before "-CH" ("Shop DVR") is the DVR's
            // own row. Clicking that row expands its channels, which appear later, hence the
            // waitFor.
            if (name.contains("-CH")) { // a DVR's camera: the DVR row expands first
                View dvr = row(list, name.substring(0, name.indexOf("-CH")));
                list.performItemClick(dvr, list.getPositionForView(dvr), 0);
                waitFor(() -> row(list, name) != null);
            }
            assertNotNull(name + " is in the picker", row(list, name));
            row(list, name).performClick();
        }
        picker.findViewById(R.id.startke224cidliveview).performClick();
        back(home, picker);
    }

    /**
     * This searches only the rows currently laid out, matching on the name label. It returns null
     * when the name is absent or scrolled out of view.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.ke224cidlive_dev_name);
            if (name.equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A touch of the view at its corner: ACTION_DOWN presses it, ACTION_UP lets it go. */
    public static void touch(View v, int action) {
        // Coordinates (0,0) are the view's top-left corner, and the event's down time and event
        // time are both 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    public static void press(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    /** Taps a row or button; the screen it opens. */
    public static <T extends Activity> T open(Activity from, int id) {
        press(from, id);
        return next(from);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper for the given time on its clock. */
    public static void idle(long millis) {
        // idleFor advances the looper clock by millis and runs what falls due on the way. idle
        // then runs anything those tasks posted at the new time; with millis 0 only this second
        // step has an effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work finish: runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // This is wall time, not looper time: background threads run on the real clock, so the
        // deadline is ten seconds of actual waiting.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition reached in time", System.currentTimeMillis() < end);
            try {
                // Each round sleeps 10 ms to let the background thread work, then advances the
                // looper 50 ms to deliver what it posted. A condition that already holds returns
                // without any idling.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle(50);
        }
    }

    public static String lastToast() {
        // Text of the latest toast shown in this test, or null when none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
