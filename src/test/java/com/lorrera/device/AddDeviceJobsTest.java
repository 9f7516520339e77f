/*
 * Tests of adding devices from the home screen. Each test opens the add screen with the
 * DeviceSteps helpers, fills it in, and checks the toast, the result code and then the home list
 * or the application's node list. Invalid input is tried first on one screen, because a refused
 * add only shows a toast and leaves the screen open. The valid add then finishes the screen, and
 * back returns its result to the home. Names and serials of devices the signed-in account already
 * has are used to trigger the duplicate checks.
 */
package com.lorrera.device;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.Player.Source.SourceManager;
import com.Player.Source.TFileListNode;
import com.lorrera.AppDriver;
import com.lorrera.cctv.lite1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import static com.lorrera.AppDriver.*;
import static com.lorrera.device.DeviceSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {
    /**
     * A refused input shows its message, and the screen must stay open for the next try.
     */
    private static void toast(Activity activity, int text) {
        assertEquals(activity.getString(text), AppDriver.lastToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void addP2pCameraAndDvrChecksTheFieldsAndShowsThemInTheHomeList() {
        Activity home = toHome();
        AddAKe224cDevice add = openAdd(home);
        // The checks run in this order: empty name, empty id, an id in a bad form, a name already
        // used, and an id already used. Each one produces its own toast.
        addP2p(add, "", "VADDCAM00000001");
        toast(add, R.string.input_ke224csnot_empty);
        addP2p(add, "Add cam", "");
        toast(add, R.string.input_ke224csnot_empty);
        addP2p(add, "Add cam", "VADD:CAM");
        toast(add, R.string.input_ke224cserror);
        addP2p(add, "Front door", "VADDCAM00000001");
        toast(add, R.string.dev_ke224csexistent);
        addP2p(add, "Add cam", "VCAM0001A1B2C3D4");
        toast(add, R.string.dev_ke224csexistent);

        addP2p(add, "Add cam", "VADDCAM00000001");
        assertEquals(add.getString(R.string.ke224csadd_success), AppDriver.lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        back(home, add);
        // rows() gives the home list as text; the new camera's row carries the offline label
        // between line breaks.
        assertTrue(rows(home).contains("\nAdd cam (" + home.getString(R.string.home_soffline) + ")\n"));

        AddAKe224cDevice dvr = openAdd(home);
        // Checking the DVR/NVR box and the eight-channel option makes the node a type-1 parent
        // with 8 channels. Its channel rows are indented under it, up to CH8.
        press(dvr, R.id.ck_dvrORnvr);
        press(dvr, R.id.ckke224cideightC);
        addP2p(dvr, "Add dvr", "VADDDVR00000001");
        back(home, dvr);
        assertEquals("1 8", node("Add dvr").node.iNodeType + " " + node("Add dvr").node.iChNum);
        assertTrue(rows(home).contains("    Add dvr-CH8 ("));
    }

    @Test
    public void addDirectDeviceByIpAndPortGivesPort34567Vendor2060() {
        Activity home = toHome();
        AddAKe224cDevice add = openAdd(home);
        // Direct mode switches the form to IP, port and password. The first attempt reuses an
        // address and port an existing device already has, so it is refused as existing.
        press(add, R.id.rbke224ciddirect);
        type(add, R.id.etke224cidip_address, "127.0.0.1");
        type(add, R.id.etke224cidport, "34567");
        type(add, R.id.etke224ciduser_password, "admin");
        type(add, R.id.etke224ciduser_alias, "Add desk");
        press(add, R.id.btnke224cidadd_device);
        toast(add, R.string.dev_ke224csexistent);

        type(add, R.id.etke224cidip_address, "127.0.0.9");
        press(add, R.id.btnke224cidadd_device);
        back(home, add);
        TFileListNode node = node("Add desk").node;
        // A direct device keeps "ip:port" as its id, along with connection mode 1 and vendor id
        // 2060.
        assertEquals("1 127.0.0.9:34567 2060", node.iConnMode + " " + node.sDevId + " " + node.usVendorId);
    }

    @Test
    public void qrScanFillsTheUmidLanSearchTheIpAndTheStreamIsPicked() {
        // The camera permission is granted up front so the scan button goes straight to scanning
        // without a permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = toHome();
        AddAKe224cDevice add = openAdd(home);
        // Both malformed codes are refused with the scan error toast, and the UMID field stays
        // empty after each one.
        for (String bad : new String[]{"VQR0123456789012345678901234567890", "VQR@CAM"}) {
            scan(add, R.id.erweimake224cid, bad);
            assertEquals(add.getString(R.string.scan_ke224cserror), AppDriver.lastToast());
            assertEquals("", text(add, R.id.etke224cidumid));
        }
        scan(add, R.id.erweimake224cid, "VQRCAM00000001");
        assertEquals("VQRCAM00000001 VQRCAM00000001", text(add, R.id.etke224cidumid) + " " + text(add, R.id.etke224ciduser_alias));

        // The LAN search lists the addresses it finds. Picking the first fills the IP and port but
        // keeps the alias the scan set.
        Activity search = open(add, R.id.btnke224cidadd_device_search);
        ListView found = search.findViewById(R.id.ke224ciddev_list);
        AppDriver.waitFor(() -> found.getAdapter() != null);
        assertEquals("a camera without a UMID shows none", "127.0.0.1:34567", found.getAdapter().getItem(0));
        found.performItemClick(null, 0, 0);
        back(add, search);
        assertEquals("127.0.0.1:34567 VQRCAM00000001", text(add, R.id.etke224cidip_address)
                + ":" + text(add, R.id.etke224cidport) + " " + text(add, R.id.etke224ciduser_alias));

        // The stream field starts on the sub stream; the first item of the stream list switches it
        // to the main stream.
        assertEquals(add.getString(R.string.ke224cssubtype), text(add, R.id.etke224cidstream));
        Activity stream = open(add, R.id.etke224cidstream);
        ((ListView) stream.findViewById(R.id.ke224ciddev_list)).performItemClick(null, 0, 0);
        back(add, stream);
        assertEquals(add.getString(R.string.ke224csmaintype), text(add, R.id.etke224cidstream));
    }

    @Test
    public void restartFromTheAddScreenShowsTheLoadingAndRestartsTheCamera() {
        // The camera's restarts counter is read by reflection before and after, so the test sees
        // exactly one restart caused by the button.
        SourceManager.Camera hall = SourceManager.find("VCAM0003C9D0E1F2");
        int before = ReflectionHelpers.getField(hall, "restarts");
        AddAKe224cDevice add = openAdd(toHome());
        type(add, R.id.etke224cidumid, hall.umid);
        add.findViewById(R.id.btnke224cidadd_restart).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The loading dialog closes when the restart call ends off the main thread, so waitFor
        // polls for it.
        AppDriver.waitFor(() -> !loading.isShowing());
        assertEquals(before + 1, (int) ReflectionHelpers.getField(hall, "restarts"));
    }
}
