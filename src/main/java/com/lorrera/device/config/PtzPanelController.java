/*
 * Turns presses on the PTZ panel's buttons into camera commands on the play layout. A table maps
 * each button's view ID to its normal image, its pressed image and its command. The constructor
 * attaches this one listener to every button in the group. onTouch finds the table row for the
 * touched view, shows the pressed image and sends the command on press, then restores the image
 * and sends a stop on release. reset does the same restore and stop for all buttons at once.
 */
package com.lorrera.device.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.lorrera.cctv.lite1.R;
import com.lorrera.data.Ke224cPlayLayout;
import com.lorrera.home.alarm.PlayFragment;

/**
 * Binds the buttons of the PTZ panel to the play layout: a press moves the selected camera, the
 * release sends PTZ_STOP. Direction moves use the PTZ speed setting, focus and iris speed 2, as
 * in PlayFragment.applyPtzButton.
 */
public class PtzPanelController implements View.OnTouchListener {
    /**
     * Each row is read by index as id, normal background, pressed background, command. A new
     * button needs a row here and a view inside ptzGroup, or findViewById returns null and the
     * constructor fails.
     */
    private static final int[][] BUTTONS = {
            // id, normal background, pressed background, command
            {R.id.btnke224cidleft, R.drawable.p_ke224cc__btn_left_0, R.drawable.p_ke224cc__btn_left_1p_ke224cc__, PlayFragment.PTZ_LEFT},
            {R.id.btnke224cidleft_up, R.drawable.p_ke224cc__btn_left_up_0, R.drawable.p_ke224cc__btn_left_up_1, PlayFragment.PTZ_UP_LEFT},
            {R.id.btnke224cidleft_down, R.drawable.p_ke224cc__btn_left_down_0p_ke224cc__, R.drawable.p_ke224cc__btn_left_down_1, PlayFragment.PTZ_DOWN_LEFT},
            {R.id.btnke224cidright_down, R.drawable.p_ke224cc__btn_right_down_0, R.drawable.p_ke224cc__btn_right_down_1, PlayFragment.PTZ_DOWN_RIGHT},
            {R.id.btnke224cidright_up, R.drawable.p_ke224cc__btn_right_up_0, R.drawable.p_ke224cc__btn_right_up_1, PlayFragment.PTZ_UP_RIGHT},
            {R.id.btnke224cidright, R.drawable.p_ke224cc__btn_right_0, R.drawable.p_ke224cc__btn_right_1, PlayFragment.PTZ_RIGHT},
            {R.id.btnke224cidup, R.drawable.p_ke224cc__btn_up_0, R.drawable.p_ke224cc__btn_up_1, PlayFragment.PTZ_UP},
            {R.id.btnke224ciddown, R.drawable.p_ke224cc__btn_down_0p_ke224cc__, R.drawable.p_ke224cc__btn_down_1, PlayFragment.PTZ_DOWN},
            {R.id.btnke224cidfoucos_add, R.drawable.p_ke224cc__btn_focus_addp_ke224cc__, R.drawable.p_ke224cc__btn_focus_add_hp_ke224cc__, PlayFragment.FOCUS_ADD},
            {R.id.btnke224cidfoucos_sub, R.drawable.p_ke224cc__btn_focus_subp_ke224cc__, R.drawable.p_ke224cc__btn_focus_sub_hp_ke224cc__, PlayFragment.FOCUS_SUB},
            {R.id.btnke224cidaperture_add, R.drawable.p_ke224cc__btn_aperture_add, R.drawable.p_ke224cc__btn_aperture_add_h, PlayFragment.IRIS_OPEN},
            {R.id.btnke224cidaperture_sub, R.drawable.p_ke224cc__btn_aperture_sub, R.drawable.p_ke224cc__btn_aperture_sub_h, PlayFragment.IRIS_CLOSE},
    };
    private final Context context;
    private final RadioGroup ptzGroup;
    private final Ke224cPlayLayout playLayout;

    /**
     * The lint warning is suppressed because onTouch never calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    public PtzPanelController(Context context, RadioGroup ptzGroup, Ke224cPlayLayout playLayout) {
        this.context = context;
        this.ptzGroup = ptzGroup;
        this.playLayout = playLayout;
        for (int[] button : BUTTONS) {
            // One listener serves every button, and onTouch tells the buttons apart by view ID.
            ptzGroup.findViewById(button[0]).setOnTouchListener(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        for (int[] button : BUTTONS) {
            if (button[0] != v.getId()) {
                continue;
            }
            // The command constants are narrowed to a byte here, so they are compared and sent as
            // bytes.
            byte cmd = (byte) button[3];
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundResource(button[2]);
                // Example: a left press with no saved speed sends PTZ_LEFT at speed 4, the default
                // for "progressKe224clength". A focus or iris press always sends speed 2.
                boolean move = cmd != PlayFragment.FOCUS_ADD && cmd != PlayFragment.FOCUS_SUB
                        && cmd != PlayFragment.IRIS_OPEN && cmd != PlayFragment.IRIS_CLOSE;
                playLayout.setPTZ(cmd, move ? PrefsUtil.getInt(context, "progressKe224clength", 4) : 2);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setBackgroundResource(button[1]);
                playLayout.setPTZ(PlayFragment.PTZ_STOP, 0);
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture's later events
        // coming to this listener. Without it the release would not arrive here and no stop would
        // be sent.
        return true;
    }

    /**
     * Puts every button back to its normal image and stops any movement.
     */
    public void reset() {
        for (int[] button : BUTTONS) {
            ptzGroup.findViewById(button[0]).setBackgroundResource(button[1]);
        }
        // The stop is sent even when no button is held.
        playLayout.setPTZ(PlayFragment.PTZ_STOP, 0);
    }
}
