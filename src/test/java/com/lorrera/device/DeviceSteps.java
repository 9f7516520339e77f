/*
 * Drives the home's device list and the add and settings screens the way a user would, working on
 * the one application object from AppDriver.app(). The name lookups read the app's play-node list
 * as it is at the moment of the call. scan expects the activity to start a scan for a result, then
 * hands the given code back as the scan's reply.
 */
package com.lorrera.device;

import android.app.Activity;
import android.content.Intent;
import android.widget.*;

import com.google.zxing.client.android.Intents;
import com.lorrera.AppDriver;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cPlayNode;

import org.robolectric.shadows.ShadowActivity;

import static com.lorrera.AppDriver.app;
import static com.lorrera.AppDriver.press;
import static com.lorrera.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user's steps on the home's device list and the device screens. */
final class DeviceSteps {
    /** The home's add button. */
    static AddAKe224cDevice openAdd(Activity home) {
        return AppDriver.open(home, R.id.home_ke224cidadd);
    }

    /** Taps the node's row in the home's list: its settings. */
    static ModifyKe224cDevice settings(Activity home, String name) {
        ListView list = home.findViewById(R.id.home_ke224cidlist);
        // The row position is the node's index in the app's play-node list, so the adapter must
        // show that list in the same order. If no node has the name, node returns null, and
        // indexOf gives -1 unless the list holds a null entry.
        list.performItemClick(null, app().getPlayNodes().indexOf(node(name)), 0);
        // AppDriver.next takes the activity that the click started, which is returned as the
        // settings screen.
        return AppDriver.next(home);
    }

    /** Types alias and UMID and presses the add button. */
    static void addP2p(AddAKe224cDevice add, String alias, String umid) {
        type(add, R.id.etke224ciduser_alias, alias);
        type(add, R.id.etke224cidumid, umid);
        press(add, R.id.btnke224cidadd_device);
    }

    /** Presses the scan button; the scan (request 49374) answers the code. */
    static void scan(Activity activity, int button, String code) {
        press(activity, button);
        // The scan must have been started for a result. Any request code other than 49374 fails
        // the assertion before a reply is sent.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(49374, scan.requestCode);
        // The reply goes back on the intent that was started, with RESULT_OK and the code under
        // the scanner's result extra, so the activity's result handling runs as it would after a
        // real scan.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
        // Runs what the result posted before the caller checks the screen.
        AppDriver.idle(0);
    }

    static Ke224cPlayNode node(String name) {
        // Returns the first node whose name matches, so with duplicate names the earliest node in
        // the list always wins. Returns null when no node matches.
        return app().getPlayNodes().stream().filter(n -> name.equals(n.fke224cgetName())).findFirst().orElse(null);
    }

    /** The home list's rows, one a line. */
    static String rows(Activity home) {
        // The rows come from the adapter, not from the app's node list, so they show what the list
        // widget actually holds.
        ListAdapter adapter = ((ListView) home.findViewById(R.id.home_ke224cidlist)).getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is the item's toString. An empty list gives "".
            rows.append(adapter.getItem(i)).append('\n');
        }
        return rows.toString();
    }
}
