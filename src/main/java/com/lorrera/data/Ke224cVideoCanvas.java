/*
 * A single video cell built on a FrameLayout with a text label at the bottom and a VideoPlayer it
 * registers itself on. fke224cPrepare stores the name, device and route and writes the chosen
 * stream number into the player's connection string. play and playBack only start once that string
 * is set. Each player state arrives in onState, which grabs a frame when playing starts, refreshes
 * the label, redraws and tells the listener. stop ends recording and talk before the stream, and
 * setSelected toggles a green border drawn over the children.
 */
package com.lorrera.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Player.Source.TDateTime;
import com.Player.Source.TFileListNode;
import com.lorrera.cctv.lite1.R;

import lib.player.core.VideoPlayer;

/**
 * One video cell: owns a VideoPlayer, draws its last frame, the node name and the state text, and
 * a highlight border while selected. Player states are forwarded to the state listener.
 */
public class Ke224cVideoCanvas extends FrameLayout implements VideoPlayer.StateListener {
    public String DevId;
    public VideoPlayer player;
    /**
     * Stream number written into the connection string (0 main, 1 sub).
     */
    int fke224cstreamNo;
    private Ke224cPlayNode fke224cnode;
    private String fke224cname = "";
    int fke224croute;
    private int fke224cindex;
    private int fke224cstate;
    private Bitmap fke224cframe;
    private Ke224cStateChangeListener stateChangeListener;
    private final TextView fke224ctext;
    private final Paint fke224cpaint = new Paint();
    private final Rect fke224crect = new Rect();

    public Ke224cVideoCanvas(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; without this the stored frame would never be
        // painted.
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        player = new VideoPlayer(context);
        // The canvas registers itself, so every state the player reports comes through onState
        // below.
        player.setStateListener(this);
        fke224ctext = new TextView(context);
        fke224ctext.setTextColor(Color.WHITE);
        fke224ctext.setTextSize(12);
        fke224ctext.setPadding(8, 4, 8, 4);
        addView(fke224ctext, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));
        fke224cpaint.setStyle(Paint.Style.STROKE);
        fke224cpaint.setStrokeWidth(4);
        fke224cpaint.setColor(Color.GREEN);
    }

    /**
     * Sets the device and the connection string with DevStreamNo=streamNo. Every caller passes
     * force true.
     */
    public void fke224cPrepare(String name, String deviceId, int route, int streamNo, boolean force) {
        // An idle canvas goes back to state 0 (ready), while a running stream keeps its state so
        // the label does not claim ready while video plays.
        if (!isPlaying()) {
            fke224cstate = 0;
        }
        // A null name is stored as "" so the label never shows the text "null".
        fke224cname = name == null ? "" : name;
        DevId = deviceId;
        fke224croute = route;
        fke224cstreamNo = streamNo;
        // Example: "Umid=A,User=u,Pwd=p,Channel=0,DevStreamNo=1" with streamNo 0 becomes
        // "...DevStreamNo=0". The pattern matches one digit only, and a string without DevStreamNo
        // is kept as is.
        player.connParams = deviceId == null ? null : deviceId.replaceAll("DevStreamNo=\\d", "DevStreamNo=" + streamNo);
        updateText();
    }

    public void fke224csetNode(Ke224cPlayNode node) {
        fke224cnode = node;
    }

    public Ke224cPlayNode fke224cgetNode() {
        return fke224cnode;
    }

    public String fke224cgetName() {
        return fke224cname;
    }

    public void setIndex(int index) {
        fke224cindex = index;
    }

    public void setStateChangeListener(Ke224cStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public void play() {
        // With no connection string (never prepared, or prepared with a null deviceId) play does
        // nothing and no state change follows.
        if (!TextUtils.isEmpty(player.connParams)) {
            player.play(player.connParams);
        }
    }

    public void playBack(TDateTime start, TDateTime end) {
        if (!TextUtils.isEmpty(player.connParams)) {
            player.playBack(player.connParams, start, end);
        }
    }

    /**
     * Ends recording and talk first, then the stream. A running stream shows the stop state at
     * once.
     */
    public void stop() {
        // Recording and talk are ended first, each telling the listener, so their indicators are
        // cleared before the stream closes.
        if (player.isRecording()) {
            stopRecord();
        }
        if (player.isTalking()) {
            talk(false, 0);
        }
        player.stop();
        // Only a connecting, playing or buffering canvas gets state 4 pushed at once, so the
        // listener receives stateChange 4 and isPlaying false; an idle or failed canvas keeps its
        // text.
        if (isActive()) {
            onState(4);
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * Connecting, playing or buffering: a stream is on its way or running.
     */
    boolean isActive() {
        return fke224cstate == 1 || fke224cstate == 2 || fke224cstate == 10;
    }

    public String getStateText() {
        // With no device the state text is empty, so updateText shows only the name.
        if (TextUtils.isEmpty(DevId)) {
            return "";
        }
        int res;
        switch (fke224cstate) {
            case 0: res = R.string.readyke224cs; break;
            case 1: res = R.string.ke224csconnecting; break;
            case 2: res = R.string.playingke224cs; break;
            case 4: res = R.string.stopke224cs; break;
            case 10: res = R.string.ke224csbuffering; break;
            case -101: res = R.string.usererroke224cs; break;
            case -102: res = R.string.ke224cspassworderro; break;
            case -111: res = R.string.ke224csNPC_D_MPI_MON_ERROR_REJECT_ACCESS; break;
            case -112: res = R.string.camera_ke224csoffline; break;
            // Any code not listed, including 3 and unknown negative codes, reads as connect fail.
            default: res = R.string.connect_ke224csfail; break;
        }
        return getContext().getString(res);
    }

    public void setAudio(boolean on) {
        player.setAudio(on);
        if (stateChangeListener != null) {
            stateChangeListener.fke224cisAudio(fke224cindex, on);
        }
    }

    public boolean isAudio() {
        return player.isAudio();
    }

    public boolean snap(String path) {
        return player.snapshot(path);
    }

    public boolean startRecord(String path) {
        boolean ok = player.startRecord(path);
        // The listener hears of recording only when the player accepted the start.
        if (ok && stateChangeListener != null) {
            stateChangeListener.fke224cisRecord(fke224cindex, true);
        }
        return ok;
    }

    public void stopRecord() {
        player.stopRecord();
        if (stateChangeListener != null) {
            stateChangeListener.fke224cisRecord(fke224cindex, false);
        }
    }

    public boolean isRecording() {
        return player.isRecording();
    }

    /**
     * talkType: 0 local, 1 radio, 2 front-end.
     */
    public boolean talk(boolean on, int talkType) {
        boolean ok = player.talk(on, talkType);
        // The listener is given player.isTalking() rather than on, so a failed start is reported
        // as false.
        if (stateChangeListener != null) {
            stateChangeListener.fke224cisTalk(fke224cindex, player.isTalking());
        }
        return ok;
    }

    /**
     * Player callback on the main looper. A repeated state is ignored.
     */
    @Override
    public void onState(int state) {
        // Repeats are dropped, so for example stop() forcing 4 and the player later reporting 4
        // notify the listener only once.
        if (state == fke224cstate) {
            return;
        }
        fke224cstate = state;
        // A frame is grabbed only on the change into playing, not on every picture; any other
        // state clears it so the black background shows.
        fke224cframe = state == 2 ? player.getFrame() : null;
        updateText();
        invalidate();
        if (stateChangeListener == null) {
            return;
        }
        String conn = player.connParams;
        // "Umid=X,User=..." gives X; a direct string of the form "Ip=...,Port=..." has no Umid, so
        // its Ip value is sent instead.
        String uid = TFileListNode.param(conn, "Umid");
        if (TextUtils.isEmpty(uid)) {
            uid = TFileListNode.param(conn, "Ip");
        }
        stateChangeListener.stateChange(fke224cindex, state, uid, DevId, fke224croute);
        // Playing sends isPlaying true and the stream number. Connecting (1) and buffering (10)
        // send no isPlaying at all, and every other state sends false.
        if (state == 2) {
            stateChangeListener.fke224cisPlaying(fke224cindex, true);
            stateChangeListener.fke224cisMainStream(fke224cindex, fke224cstreamNo);
        } else if (state != 1 && state != 10) {
            stateChangeListener.fke224cisPlaying(fke224cindex, false);
        }
    }

    private void updateText() {
        String state = getStateText();
        // Example: name "Cam1" in state 2 gives "Cam1" plus two spaces plus the playing text.
        fke224ctext.setText(TextUtils.isEmpty(state) ? fke224cname : fke224cname + "  " + state);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fke224cframe != null) {
            fke224crect.set(0, 0, getWidth(), getHeight());
            // A null source rect takes the whole bitmap, which is stretched to the full view
            // without keeping its aspect ratio.
            canvas.drawBitmap(fke224cframe, null, fke224crect, null);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn in dispatchDraw after the children, so the border lies on top of the label; the 2
        // px inset with a 4 px stroke keeps the whole line inside the view.
        if (isSelected()) {
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, fke224cpaint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Forces a redraw so the border appears or disappears at once.
        invalidate();
    }
}
