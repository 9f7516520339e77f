/*
 * Tests of the device settings screen opened from a home row, of the pages it leads to, and of the
 * super-password page of the home. checked() opens a row's settings and waits out the
 * version-check loading dialog, because which rows show depends on that check. seen() turns row
 * visibility into a short string, so one assertion covers many rows. Changes made here, such as a
 * delete or an edit, are checked again through the home list and the application's node list.
 */
package com.lorrera.device;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.ListView;

import com.lorrera.AppDriver;
import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cPlayNode;
import com.lorrera.user.data.Ke224cVideoPlanInfo.ValueBean.PlanBean.WeekSectBean.ScheduleBean;
import com.lorrera.user.web.AKe224cPayYunServiceActivity;
import com.lorrera.view.widget.Ke224cVideoPlanTimeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import static com.lorrera.AppDriver.*;
import static com.lorrera.device.DeviceSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsJobsTest {
    /** The row's settings once the version check is done. */
    private static ModifyKe224cDevice checked(Activity home, String name) {
        // Right after settings() opens the row, the latest dialog is the loading one, and it
        // closes when the version answer arrives.
        ModifyKe224cDevice modify = settings(home, name);
        Dialog loading = ShadowDialog.getLatestDialog();
        AppDriver.waitFor(() -> !loading.isShowing());
        return modify;
    }

    /** "V" a row shown, "-" a row hidden. */
    private static String seen(Activity activity, int... rows) {
        // Rows are read in argument order; for example, "VV-" means the first two are shown and
        // the third is hidden.
        String seen = "";
        for (int id : rows) {
            seen += activity.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "-";
        }
        return seen;
    }

    @Test
    public void settingsRowsFollowTheNodeTypeAndTheVersionCheck() {
        Activity home = toHome();
        ModifyKe224cDevice camera = checked(home, "Front door");
        // The progress row hides when the check ends, and the visibility of the other rows is only
        // final after that.
        AppDriver.waitFor(() -> seen(camera, R.id.llke224cidshow_pb).equals("-"));
        // For this camera the plan, event, code, Wi-Fi and cloud storage rows show, while the time
        // and info rows stay hidden.
        assertEquals("VVVVV--", seen(camera, R.id.layoutke224cidm_video_plan, R.id.layoutke224cidm_general_event,
                R.id.layoutke224cidm_code, R.id.layoutke224cidm_wifi, R.id.layoutke224cidyun_storage,
                R.id.ke224cidlayout_m_time, R.id.layoutke224cidm_info));
        press(camera, R.id.layoutke224cidyun_storage);
        // The cloud storage row hands the camera's UMID and channel 1 to the payment screen.
        Intent pay = shadowOf(camera).getNextStartedActivity();
        assertEquals(AKe224cPayYunServiceActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("VCAM0001A1B2C3D4 1", pay.getStringExtra("umid") + " " + pay.getIntExtra("channel", 0));
        // Hall shows neither the plan row nor the event row. Shop DVR shows its info row without
        // code or Wi-Fi. Garage's version check fails with a toast.
        assertEquals("--", seen(checked(home, "Hall"), R.id.layoutke224cidm_video_plan,
                R.id.layoutke224cidm_general_event));
        assertEquals("V--", seen(checked(home, "Shop DVR"), R.id.layoutke224cidm_info, R.id.layoutke224cidm_code,
                R.id.layoutke224cidm_wifi));
        checked(home, "Garage");
        assertEquals(home.getString(R.string.get_ke224csdev_version_failed), AppDriver.lastToast());
    }

    @Test
    public void settingsOfANodeNoLongerListedLoadNothing() {
        Activity home = toHome();
        ListView list = home.findViewById(R.id.home_ke224cidlist);
        Ke224cPlayNode hall = node("Hall");
        // The click uses the node's index in the application's list. Removing the node before the
        // looper runs means the settings screen starts for a node that is no longer listed.
        list.performItemClick(null, app().getPlayNodes().indexOf(hall), 0);
        app().getPlayNodes().remove(hall); // the list reloaded without it before the screen opened
        AppDriver.next(home);
        AppDriver.idle(500);
        // 500 ms of looper time lets the screen give up. The latest dialog must then be closed,
        // not left showing.
        assertFalse("no loading left showing", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBuildOfALaterYearShowsTheRemoteRowsWhateverItsMonth() {
        // Desk's build year is later, so its code row shows whatever the month, and the encoding
        // page opened from it loads a frame rate.
        ModifyKe224cDevice desk = checked(toHome(), "Desk"); // built 2023-02-11
        AppDriver.waitFor(() -> seen(desk, R.id.llke224cidshow_pb, R.id.layoutke224cidm_code).equals("-V"));
        ADeviceAKe224cCode code = open(desk, R.id.layoutke224cidm_code);
        AppDriver.waitFor(() -> !text(code, R.id.tvke224cidframe).isEmpty());
    }

    @Test
    public void deleteAsksThenDeletesOnTheCloudAndTheHomeListDropsTheDevice() {
        Activity home = toHome();
        AddAKe224cDevice add = openAdd(home);
        addP2p(add, "Del cam", "VDELCAM00000001");
        back(home, add);
        ModifyKe224cDevice modify = checked(home, "Del cam");
        press(modify, R.id.ke224ciddevice_delete);
        // The delete asks for confirmation first, and the row stays in the home list until the
        // positive button is pressed.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.delete_ke224cstips), shadowOf(ask).getMessage().toString());
        assertTrue(rows(home).contains("Del cam"));
        // Confirming deletes the device on the cloud, shows a toast, finishes the settings and
        // removes the node. The home list updates through an event without the test going back.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle(0);
        assertEquals(home.getString(R.string.delete_ke224cssuccess), AppDriver.lastToast());
        assertTrue(modify.isFinishing());
        assertNull(node("Del cam"));
        assertFalse("the event reloaded the home's list", rows(home).contains("Del cam"));
    }

    @Test
    public void editSavesTheChannelCountAndTheInfoThroughTheCloud() {
        Activity home = toHome();
        AddAKe224cDevice add = openAdd(home);
        // The DVR is added without the eight-channel option; pressing that option on the edit
        // screen changes the count to 8.
        press(add, R.id.ck_dvrORnvr);
        addP2p(add, "Edit dvr", "VEDITDVR0000001");
        back(home, add);
        ModifyKe224cDevice modify = checked(home, "Edit dvr");
        // The parameters row reopens AddAKe224cDevice in edit mode, with a modify title and the
        // UMID prefilled.
        AddAKe224cDevice edit = open(modify, R.id.ke224cidlayout_m_parameters);
        assertEquals(edit.getString(R.string.ke224csmodify_device_paramete), text(edit, R.id.titleke224cidname));
        assertEquals("VEDITDVR0000001", text(edit, R.id.etke224cidumid));
        type(edit, R.id.etke224ciduser_alias, "Edit dvr 2");
        type(edit, R.id.etke224ciduser_password, "newpass");
        press(edit, R.id.ckke224cideightC);
        press(edit, R.id.btnke224cidadd_device);
        assertEquals(edit.getString(R.string.modify_ke224cssuccess), AppDriver.lastToast());
        back(modify, edit);
        // Results go back in order, first from edit to settings and then from settings to home, so
        // each parent receives its child's result.
        back(home, modify);
        Ke224cPlayNode dvr = node("Edit dvr 2");
        assertEquals("newpass 8", dvr.fke224cdev_passaword + " " + dvr.node.iChNum);
        // The node list holds eight child nodes whose parent id is the DVR's node id, matching the
        // new channel count.
        assertEquals(8, app().getPlayNodes().stream().filter(n -> n.fke224cgetParentId().equals(dvr.node.dwNodeId)).count());
    }

    /** Taps a row and an item of its dialog; the dialog's item count. */
    private static int pick(Activity code, int row, int item) {
        code.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        // The count is read from the same dialog after the click, so it is the number of options
        // that row offered.
        return dialog.getListView().getCount();
    }

    private static List<String> shows(Activity code) {
        // The list order is resolution, frame rate, quality and audio, which is the order of the
        // lists asserted below.
        return List.of(text(code, R.id.tvke224cidresolution), text(code, R.id.tvke224cidframe),
                text(code, R.id.tvke224cidimage_quality), text(code, R.id.tvke224cidaudio));
    }

    @Test
    public void encodingLoadsTheChannelChangesInTheDialogsAndSaves() {
        // Channel 2 of Shop DVR is opened. The page loads that channel's encoding off the main
        // thread, and a non-empty frame rate marks the load as done.
        ADeviceAKe224cCode code = open(checked(toHome(), "Shop DVR-CH2"), R.id.layoutke224cidm_code);
        AppDriver.waitFor(() -> !text(code, R.id.tvke224cidframe).isEmpty());
        assertEquals("2", text(code, R.id.tvke224cidch));
        assertEquals(List.of("HD1 704x288", "25", "Better", "Off"), shows(code));
        // The resolution dialog offers 3 options. The picks on rows 3 to 6 turn the four shown
        // values into QCIF 176x144, 10, Best and On.
        assertEquals("the listed resolutions only", 3, pick(code, R.id.layoutke224cidm_code_3, 0));
        pick(code, R.id.layoutke224cidm_code_4, 9);
        pick(code, R.id.layoutke224cidm_code_5, 0);
        pick(code, R.id.layoutke224cidm_code_6, 1);
        assertEquals(List.of("QCIF 176x144", "10", "Best", "On"), shows(code));
        // Item 1 of row 2 switches the stream. The page then shows that stream's own values, and
        // its resolution dialog offers 2 options.
        pick(code, R.id.layoutke224cidm_code_2, 1);
        assertEquals(List.of("QCIF 176x144", "15", "Good", "Off"), shows(code));
        assertEquals(2, pick(code, R.id.layoutke224cidm_code_3, 1));
        press(code, R.id.btnke224cid_coding_save);
        AppDriver.waitFor(code::isFinishing);
        assertEquals(code.getString(R.string.ke224csset_ok), AppDriver.lastToast());

        // Reopening with the same intent reloads the values from the device; the reopened page
        // shows the values picked before the stream switch.
        ADeviceAKe224cCode again = AppDriver.start(code.getIntent());
        AppDriver.waitFor(() -> !text(again, R.id.tvke224cidframe).isEmpty());
        assertEquals(List.of("QCIF 176x144", "10", "Best", "On"), shows(again));
    }

    private static void planDays(View view, List<View> days) {
        // A depth-first walk of the whole view tree, visiting children before the view itself,
        // collects every Ke224cVideoPlanTimeView in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            planDays(((ViewGroup) view).getChildAt(i), days);
        }
        if (view instanceof Ke224cVideoPlanTimeView) {
            days.add(view);
        }
    }

    @Test
    public void videoPlanAndDeviceInfoShowWhatTheCameraAnswers() {
        Activity home = toHome();
        Activity plan = open(checked(home, "Front door"), R.id.layoutke224cidm_video_plan);
        List<View> days = new ArrayList<>();
        // The day views can appear only after the data arrives, so each poll restarts the walk
        // from an empty list until seven are found.
        AppDriver.waitFor(() -> {
            days.clear();
            planDays(plan.getWindow().getDecorView(), days);
            return days.size() == 7;
        });
        // This reads the first schedule of the first day from the view's schedules field. It has
        // general recording on, motion off, and runs from 0 to 86400 seconds, the whole day.
        ScheduleBean monday = ReflectionHelpers.<List<ScheduleBean>>getField(days.get(0), "schedules").get(0);
        assertEquals(List.of(1, 0, 0, 86400), List.of(monday.getEna_general(), monday.getEna_motion(),
                monday.getStart_time(), monday.getEnd_time()));

        Activity info = open(checked(home, "Shop DVR"), R.id.layoutke224cidm_info);
        // The info text is built with the dev_ke224cs_build and dev_ke224cs_version formats; once
        // the build line appears, the answer has arrived.
        AppDriver.waitFor(() -> text(info, R.id.ke224ciddev_info).contains(info.getString(R.string.dev_ke224cs_build, "2022-04-30")));
        assertTrue(text(info, R.id.ke224ciddev_info).contains(info.getString(R.string.dev_ke224cs_version, 601)));
    }

    private static String superPassword(Activity home, String type, String mac) {
        // The scanned text is Base64 of a JSON object with type and mac, or of the bare mac when
        // type is null. The result field shows the outcome.
        scan(home, R.id.btke224cidfind_sup_pwd, Base64.getEncoder().encodeToString(
                (type == null ? mac : "{\"type\":" + type + ",\"mac\":\"" + mac + "\"}").getBytes()));
        return text(home, R.id.tvke224cidresult);
    }

    @Test
    public void findSuperPasswordShowsWhatTheScannedCodeAsksFor() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = toHome();
        // Drawer entry 7 opens the page with the super-password scan button.
        AppDriver.openPage(home, 7);
        // Type 0 puts a password on screen, types 1 and 2 show the email and message notices, and
        // non-JSON text gives the parse error. MACs written with '-', ':' or no separator are all
        // accepted.
        assertEquals("528361", superPassword(home, "0", "00-1C-27-00-00-01"));
        assertEquals(home.getString(R.string.sup_pwd_ke224cssend_email), superPassword(home, "1", "00:1C:27:00:00:02"));
        assertEquals(home.getString(R.string.sup_pwd_ke224cssend_message), superPassword(home, "2", "001C27000003"));
        assertEquals(home.getString(R.string.qr_code_ke224csparsing_error), superPassword(home, null, "hello"));
        // No dialog is left showing after the four scans.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
