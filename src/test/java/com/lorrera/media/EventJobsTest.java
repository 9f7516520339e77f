/*
 * Checks that pushed alarm messages reach the home screen's event page under Robolectric. Messages
 * go in through PushManager.deliver, and the page's badges, unread markers, tabs and menu button
 * are then read back from the views. The push helper builds each message as JSON text. The list
 * helper waits until the event list shows an expected number of rows. The picture test starts a
 * local HttpServer so that an alarm's picture URL can point either at a served image or at a path
 * that nothing answers.
 */
package com.lorrera.media;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.push.core.task.CleanupTask;
import com.igexin.sdk.PushManager;
import com.lorrera.AppDriver;
import com.lorrera.cctv.lite1.R;
import com.lorrera.home.AKe224cHome;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {
    /**
     * Body served for /alarm.png; the picture test only checks that some drawable appears, not
     * what it shows.
     */
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    /**
     * Runs before each test, because PushManager.getInstance is one shared object whose enabled
     * flag would otherwise carry over between tests.
     */
    @Before
    public void reset() {
        PushManager.getInstance().setEnabled(true);
    }

    /**
     * Builds the payload by string concatenation, so id and picUrl go in unescaped and must not
     * hold quotes. The text is always "Motion " plus the id, which is what the list assertions
     * compare. For example, push("a1", 1, null) gives {"id":"a1","devName":"Front
     * door","type":1,"text":"Motion a1"}. The picUrl key is added only when it is non-null. In the
     * first test, type 1 lands on the alarm tab and type 2 on the system tab.
     */
    private static String push(String id, int type, String picUrl) {
        return "{\"id\":\"" + id + "\",\"devName\":\"Front door\",\"type\":" + type + ",\"text\":\"Motion " + id + "\""
                + (picUrl == null ? "" : ",\"picUrl\":\"" + picUrl + "\"") + "}";
    }

    /**
     * Keeps waiting until media_list exists and has exactly count child views, then returns it; a
     * list with more or fewer rows keeps the wait going. The null check comes first so the cast
     * never runs on a missing view.
     */
    private static ListView list(Activity home, int count) {
        AppDriver.waitFor(() -> home.findViewById(R.id.media_list) != null
                && ((ListView) home.findViewById(R.id.media_list)).getChildCount() == count);
        return home.findViewById(R.id.media_list);
    }

    @Test
    public void deliveredAlarmsShowWithBadgesTabsSwitchAndTheMenuMarksThemRead() throws Exception {
        AKe224cHome home = AppDriver.toHome();
        PushManager push = PushManager.getInstance();
        push.deliver(push("a1", 1, null));
        push.deliver(push("a2", 1, null));
        push.deliver(push("s1", 2, null));
        // The fourth message is delivered and then given to a CleanupTask carrying the same
        // payload. The expected count of 3 shows that only a1, a2 and s1 are kept.
        String cancelled = push("a3", 1, null);
        push.deliver(cancelled);
        CleanupTask cleanup = new CleanupTask(null);
        cleanup.taskData = cancelled;
        cleanup.execute();
        AppDriver.idle(0);
        assertEquals("the cleaned-up push never arrives", 3,
                AppDriver.app().getRecentMessages().size());

        // The badges count unread messages per tab: 2 on the alarm tab (a1, a2) and 1 on the
        // system tab (s1).
        AppDriver.openPage(home, 5);
        TextView alarmBadge = home.findViewById(R.id.tvke224cidalarm);
        TextView systemBadge = home.findViewById(R.id.tvke224cidsystem);
        AppDriver.waitFor(() -> alarmBadge.isShown() && systemBadge.isShown());
        assertEquals("2", alarmBadge.getText().toString());
        assertEquals("1", systemBadge.getText().toString());
        ListView alarms = list(home, 2);
        // a2 was delivered after a1 yet sits at row 0, so the list shows the newest message first;
        // that row starts out with its unread marker shown.
        assertEquals("Motion a2", ((TextView) alarms.getChildAt(0).findViewById(R.id.media_event_text)).getText().toString());
        assertTrue(alarms.getChildAt(0).findViewById(R.id.media_unread).isShown());

        // Tapping a row marks only that message read, so the alarm badge drops from 2 to 1. The
        // menu button then marks the rest read, which hides the badge and row 1's marker.
        alarms.performItemClick(alarms.getChildAt(0), 0, 0);
        AppDriver.waitFor(() -> "1".equals(alarmBadge.getText().toString()));
        home.findViewById(R.id.menuke224cidbtn1).performClick();
        AppDriver.waitFor(() -> !alarmBadge.isShown());
        assertFalse(alarms.getChildAt(1).findViewById(R.id.media_unread).isShown());

        CheckBox alarmTab = home.findViewById(R.id.rbke224cidalarm);
        CheckBox systemTab = home.findViewById(R.id.rbke224cidsystem);
        // Opening the system tab unchecks the alarm tab and clears the system badge. It also swaps
        // the title and hides the mark-read button with GONE, so the button takes no space.
        systemTab.performClick();
        AppDriver.idle(0);
        assertTrue(systemTab.isChecked());
        assertFalse(alarmTab.isChecked());
        assertFalse(systemBadge.isShown());
        assertEquals(home.getString(R.string.event_ke224cssystem), AppDriver.text(home, R.id.titleke224cidname));
        assertEquals(View.GONE, home.findViewById(R.id.menuke224cidbtn1).getVisibility());
        assertEquals("Motion s1", ((TextView) list(home, 1).getChildAt(0).findViewById(R.id.media_event_text)).getText().toString());
        alarmTab.performClick();
        AppDriver.idle(0);
        assertTrue(alarmTab.isChecked());
        assertFalse(systemTab.isChecked());
        assertTrue(home.findViewById(R.id.menuke224cidbtn1).isShown());
        // A second tap on the tab already shown must not uncheck it, and the alarm list must still
        // hold its two rows.
        alarmTab.performClick();
        assertTrue("a tap on the shown tab keeps it checked", alarmTab.isChecked());
        list(home, 2);
    }

    @Test
    public void anAlarmPictureShowsFromItsUrlAndABadOneToastsAndCloses() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/alarm.png", exchange -> {
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            AKe224cHome home = AppDriver.toHome();
            // "bad" goes in first, so with the newest on top it sits at row 1 and "good" at row 0.
            PushManager.getInstance().deliver(push("bad", 1, base + "/missing.png"));
            PushManager.getInstance().deliver(push("good", 1, base + "/alarm.png"));
            AppDriver.idle(0);
            AppDriver.openPage(home, 5);
            ListView alarms = list(home, 2);

            alarms.performItemClick(alarms.getChildAt(0), 0, 0);
            // The peek leaves the intent queued, so AppDriver.next can still launch the picture
            // screen from it.
            assertEquals(base + "/alarm.png", shadowOf(home).peekNextStartedActivity().getStringExtra("PicUrl"));
            Activity shown = AppDriver.next(home);
            ImageView picture = shown.findViewById(R.id.imgke224cidalarm_picshow);
            AppDriver.waitFor(() -> picture.getDrawable() != null);

            // No context handles /missing.png, so the server answers 404. The picture screen then
            // finishes itself and toasts no_pic_showke224cs.
            alarms.performItemClick(alarms.getChildAt(1), 1, 1);
            Activity bad = AppDriver.next(home);
            AppDriver.waitFor(bad::isFinishing);
            assertEquals(home.getString(R.string.no_pic_showke224cs), AppDriver.lastToast());
        } finally {
            // Runs even when an assertion fails, so the port is freed; 0 means no grace delay.
            server.stop(0);
        }
    }
}
