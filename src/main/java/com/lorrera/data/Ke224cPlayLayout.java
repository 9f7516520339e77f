/*
 * Lays out a square grid of video canvases one page at a time, and keeps the node list, the
 * selected index and the current page in step with those canvases. Setting nodes grows the canvas
 * array to whole pages, prepares canvas i with node i and clears the rest; selection, page changes
 * and swipes go through applyPage, which shows only the current page's canvases and requests a new
 * layout. Play commands go through start so that the playback subclass can replace it, and
 * fke224cisRun records whether a page change should start playing. All canvas state callbacks pass
 * through one forwarder to the outer listener, and captures are written to the media folder named
 * in Ke224cConfig.
 */
package com.lorrera.data;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Player.Source.TFileListNode;
import com.lorrera.cctv.lite1.R;
import com.lorrera.home.alarm.PlayFragment;
import com.lorrera.view.widget.custom.Ke224cPageIndicatorView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The live view grid: 1, 4, 9 or 16 canvases per page, paged by a horizontal swipe. Canvas i
 * shows node i of the node list. Tapping a canvas selects it; the commands act on the selected
 * canvas (fke224cindex).
 */
public class Ke224cPlayLayout extends ViewGroup {
    /**
     * Always an index into fke224ccanvas; setNodes resets it to 0 when it reaches past the node
     * list.
     */
    public int fke224cindex;
    /**
     * Only grows, through ensureCanvases; canvases beyond the node count remain as empty cells.
     */
    public Ke224cVideoCanvas[] fke224ccanvas = new Ke224cVideoCanvas[0];
    /**
     * A private copy: setNodes copies the caller's list and the getter hands out another copy, so
     * changes made outside never reach it.
     */
    private List<Ke224cPlayNode> fke224cnodeList = new ArrayList<Ke224cPlayNode>();
    private PlayFragment fke224cfgPlay;
    private Ke224cPageIndicatorView fke224cpageIndicatorView;
    private TextView titleView;
    private Ke224cStateChangeListener fke224cstateChangeListener;
    private Ke224cCanvasSelectListener fke224ccanvasSelectListener;
    /**
     * The grid uses round(sqrt(n)) columns and the same number of rows, so the sizes assume a
     * square count such as 1, 4, 9 or 16.
     */
    private int fke224conePageNum = 4;
    /**
     * Zero-based page number; the canvases from page*onePageNum to page*onePageNum+onePageNum-1
     * are the ones shown.
     */
    private int fke224cpage;
    /**
     * True while the layout is meant to play; page changes and startGetState play only then.
     */
    private boolean fke224cisRun = true;
    private boolean fke224cisLand;
    /**
     * Set only by the delayed stop task and cleared by startGetState, which uses it to tell a
     * delayed stop apart from a user stop.
     */
    private boolean fke224cdelayStopped;
    /**
     * Whether the microphone should be collected; isPPT reports true only when this flag is set
     * and a talk is open.
     */
    private boolean fke224crecorderOn;
    /**
     * The talk type last chosen in setPPTNoRecorderCollect, used again when setPPT opens a talk.
     */
    private int fke224ctalkType;
    private float fke224cdownX;
    /**
     * The system touch slop in pixels; a horizontal move must exceed it to count as a swipe.
     */
    private final int fke224cslop;
    private final Handler fke224chandler = new Handler(Looper.getMainLooper());
    /**
     * Marks the stop as delayed before stopping, so startGetState can restart the page later.
     */
    private final Runnable fke224cstopTask = new Runnable() {
        @Override
        public void run() {
            fke224cdelayStopped = true;
            stopCanvases();
        }
    };

    public interface ShowStopLayoutListener {
        void isStop(boolean isStop);

        void isMoveVisibleListener(boolean isMoveVisible);

        void showStateListener(boolean isShow);
    }

    public Ke224cPlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        fke224cslop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Creates the first page of four canvases at once, so the grid has cells before any nodes
        // arrive.
        ensureCanvases(fke224conePageNum);
    }

    public void setfke224cfgPlay(PlayFragment fgPlay) {
        fke224cfgPlay = fgPlay;
    }

    public void setfke224cpageIndicatorView(Ke224cPageIndicatorView view) {
        fke224cpageIndicatorView = view;
        // Updates the new indicator with the current page count and page straight away.
        applyPage();
    }

    /**
     * PlayFragment's refresh handler only calls its empty onRefresh(), so the layout keeps no
     * reference.
     */
    public void setfke224crefreshListhandler(Handler handler) {
    }

    public void setTitleView(TextView view) {
        titleView = view;
    }

    /**
     * PlayFragment's listener does nothing with these calls, so the layout keeps no reference.
     */
    public void setfke224cshowListener(ShowStopLayoutListener listener) {
    }

    public void setfke224cstateChangeListener(Ke224cStateChangeListener listener) {
        fke224cstateChangeListener = listener;
    }

    public void setfke224ccanvasSelectListener(Ke224cCanvasSelectListener listener) {
        fke224ccanvasSelectListener = listener;
    }

    public void setfke224cisRun(boolean isRun) {
        fke224cisRun = isRun;
    }

    /**
     * Landscape hides the page dots so the video fills the screen.
     */
    public void setfke224cisLand(boolean isLand) {
        fke224cisLand = isLand;
        applyPage();
    }

    // ------------------------------------------------------------------ nodes

    /**
     * Takes the nodes. Every caller passes play false and starts the canvases itself.
     */
    public void initeData(Activity activity, List<Ke224cPlayNode> nodes, int pageMode, boolean play) {
        // pageMode chooses the stream as in streamNo; the selection is kept if it is still below
        // the node count.
        setNodes(nodes, pageMode);
    }

    /**
     * Stops every canvas, takes the new nodes and then reports the selected canvas to the stop
     * listener, which plays the current page. Every caller passes play false.
     */
    public void initeData(Activity activity, List<Ke224cPlayNode> nodes, boolean play, int pageMode,
                          Ke224cStopLisenter stopLisenter) {
        // Stops every canvas first, so a canvas whose node changes does not keep playing the old
        // device.
        stopCanvases();
        setNodes(nodes, pageMode);
        if (stopLisenter != null) {
            // Runs after setNodes, so the canvas passed is the one selected under the new list.
            stopLisenter.complete(fke224ccanvas[fke224cindex]);
        }
    }

    /**
     * Selects the canvas of this node, adding the node at the end when it is not in the list yet.
     */
    public void initeData(Ke224cPlayNode node, int pageMode) {
        int index = -1;
        // Matches by device id; because the loop does not break, the last match wins when ids
        // repeat.
        for (int i = 0; i < fke224cnodeList.size(); i++) {
            if (fke224cnodeList.get(i).fke224cgetDeviceId().equals(node.fke224cgetDeviceId())) {
                index = i;
            }
        }
        if (index < 0) {
            // Builds a new list with the node appended instead of changing the current one;
            // setNodes then prepares every canvas again.
            List<Ke224cPlayNode> nodes = new ArrayList<Ke224cPlayNode>(fke224cnodeList);
            nodes.add(node);
            setNodes(nodes, pageMode);
            index = nodes.size() - 1;
        }
        select(index);
        // Moves to the page that holds the node; for example, index 5 at 4 per page gives page 1.
        fke224cpage = index / fke224conePageNum;
        applyPage();
    }

    private void setNodes(List<Ke224cPlayNode> nodes, int pageMode) {
        fke224cnodeList = new ArrayList<Ke224cPlayNode>(nodes);
        int count = fke224cnodeList.size();
        // Rounds up to whole pages, with at least one; for example, 5 nodes at 4 per page give 2
        // pages and 8 canvases.
        int pages = Math.max(1, (count + fke224conePageNum - 1) / fke224conePageNum);
        ensureCanvases(pages * fke224conePageNum);
        for (int i = 0; i < fke224ccanvas.length; i++) {
            Ke224cVideoCanvas canvas = fke224ccanvas[i];
            if (i < count) {
                Ke224cPlayNode node = fke224cnodeList.get(i);
                canvas.fke224csetNode(node);
                canvas.fke224cPrepare(node.fke224cgetName(), node.fke224cgetDeviceId(), node.fke224cgetfke224croute(),
                        streamNo(node, pageMode), true);
            } else {
                // Spare cells are stopped and cleared, so they show no earlier device.
                canvas.stop();
                canvas.fke224csetNode(null);
                canvas.fke224cPrepare(null, null, 0, 0, true);
            }
        }
        // A selection beyond the last node falls back to canvas 0; with no nodes, only index 0 is
        // kept.
        if (fke224cindex >= Math.max(count, 1)) {
            fke224cindex = 0;
        }
        // The page follows the selection, so setting nodes shows the page of the selected canvas.
        fke224cpage = fke224cindex / fke224conePageNum;
        select(fke224cindex);
        applyPage();
    }

    /**
     * pageMode 0 or 1 forces that stream; otherwise the node's own DevStreamNo is used.
     */
    private static int streamNo(Ke224cPlayNode node, int pageMode) {
        if (pageMode == 0 || pageMode == 1) {
            return pageMode;
        }
        // Reads DevStreamNo from the parameters stored under the node's device id, with 0 as the
        // default.
        return TFileListNode.intParam(node.fke224cgetDeviceId(), "DevStreamNo", 0);
    }

    public List<Ke224cPlayNode> getfke224cnodeList() {
        return new ArrayList<Ke224cPlayNode>(fke224cnodeList);
    }

    private void ensureCanvases(int n) {
        // Never shrinks, so canvases made for a larger list or page size stay on as hidden spare
        // cells.
        if (n <= fke224ccanvas.length) {
            return;
        }
        Ke224cVideoCanvas[] canvases = new Ke224cVideoCanvas[n];
        System.arraycopy(fke224ccanvas, 0, canvases, 0, fke224ccanvas.length);
        for (int i = fke224ccanvas.length; i < n; i++) {
            // Copied to a final local so that each click listener selects its own canvas.
            final int index = i;
            Ke224cVideoCanvas canvas = new Ke224cVideoCanvas(getContext());
            canvas.setIndex(i);
            // Every canvas reports to the shared forwarder, which filters the icon callbacks by
            // the selected index.
            canvas.setStateChangeListener(forwarder);
            canvas.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
            addView(canvas);
            canvases[i] = canvas;
        }
        fke224ccanvas = canvases;
    }

    // ------------------------------------------------------------------ selection and pages

    private void select(int index) {
        // The previous index is passed to the select listener as its first argument.
        int old = fke224cindex;
        fke224cindex = index;
        for (int i = 0; i < fke224ccanvas.length; i++) {
            fke224ccanvas[i].setSelected(i == index);
        }
        Ke224cVideoCanvas canvas = fke224ccanvas[index];
        // A canvas without a name leaves the title unchanged.
        if (titleView != null && !TextUtils.isEmpty(canvas.fke224cgetName())) {
            titleView.setText(canvas.fke224cgetName());
        }
        if (fke224ccanvasSelectListener != null) {
            fke224ccanvasSelectListener.onCanvasSelect(old, index);
        }
        // Pushes the new canvas's play, audio and record state, so the icons outside match the
        // selection at once.
        if (fke224cstateChangeListener != null) {
            fke224cstateChangeListener.fke224cisPlaying(index, canvas.isPlaying());
            fke224cstateChangeListener.fke224cisAudio(index, canvas.isAudio());
            fke224cstateChangeListener.fke224cisRecord(index, canvas.isRecording());
        }
    }

    private int pageCount() {
        // An empty list still counts as one page.
        int count = Math.max(1, fke224cnodeList.size());
        return (count + fke224conePageNum - 1) / fke224conePageNum;
    }

    private void applyPage() {
        int first = fke224cpage * fke224conePageNum;
        for (int i = 0; i < fke224ccanvas.length; i++) {
            // Canvases off the page become GONE, so onMeasure and onLayout skip them.
            boolean shown = i >= first && i < first + fke224conePageNum;
            fke224ccanvas[i].setVisibility(shown ? VISIBLE : GONE);
        }
        if (fke224cpageIndicatorView != null) {
            fke224cpageIndicatorView.setVisibility(fke224cisLand ? GONE : VISIBLE);
            fke224cpageIndicatorView.setPageCount(pageCount());
            fke224cpageIndicatorView.setCurrentPage(fke224cpage);
        }
        // Visibility has changed, so the grid must be measured and laid out again.
        requestLayout();
        invalidate();
    }

    private void showPage(int page) {
        // A page out of range or equal to the current one is ignored, so a swipe beyond the first
        // or last page does nothing.
        if (page < 0 || page >= pageCount() || page == fke224cpage) {
            return;
        }
        fke224cpage = page;
        // Selects the first canvas of the new page.
        select(page * fke224conePageNum);
        applyPage();
        if (fke224cisRun) {
            // playCurrentPage also stops the canvases of the page that was just left.
            playCurrentPage();
        }
    }

    /**
     * Shows num canvases per page, on the page of the selected canvas.
     */
    public void setOnePageNum(int num) {
        fke224conePageNum = num;
        // Grows the array to whole pages at the new size; for example, 6 nodes at 9 per page need
        // 9 canvases.
        ensureCanvases(pageCount() * num);
        // Keeps the selected canvas visible: index 5 is on page 1 at 4 per page and on page 5 at 1
        // per page.
        fke224cpage = fke224cindex / num;
        applyPage();
        if (fke224cfgPlay != null) {
            fke224cfgPlay.checkPageNum(num);
        }
        if (fke224cisRun) {
            playCurrentPage();
        }
    }

    /**
     * One canvas per page, showing the canvas index.
     */
    public void setOnePageOneNum(int index) {
        // Selects first, so that setOnePageNum(1) picks the page of this index.
        select(index);
        setOnePageNum(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int cols = (int) Math.round(Math.sqrt(fke224conePageNum));
        // Each cell gets an exact equal share; for example, 1080 px with 3 columns gives 360 px
        // per cell, and pixels left over by the integer division stay empty.
        int w = MeasureSpec.makeMeasureSpec(width / cols, MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(height / cols, MeasureSpec.EXACTLY);
        for (Ke224cVideoCanvas canvas : fke224ccanvas) {
            if (canvas.getVisibility() != GONE) {
                canvas.measure(w, h);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = (int) Math.round(Math.sqrt(fke224conePageNum));
        int w = (r - l) / cols;
        int h = (b - t) / cols;
        int first = fke224cpage * fke224conePageNum;
        for (int i = 0; i < fke224ccanvas.length; i++) {
            if (fke224ccanvas[i].getVisibility() != GONE) {
                // Position within the page; for example, cell 5 in a grid of 3 columns lands in
                // column 2, row 1.
                int cell = i - first;
                int x = (cell % cols) * w;
                int y = (cell / cols) * h;
                fke224ccanvas[i].layout(x, y, x + w, y + h);
            }
        }
    }

    /**
     * A horizontal drag beyond the touch slop is taken from the canvases and turns the page.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            fke224cdownX = ev.getX();
            // Down is never intercepted, so the canvases still receive taps.
            return false;
        }
        // Once a move exceeds the slop, the layout takes the gesture: the child gets
        // ACTION_CANCEL, and the remaining events go to onTouchEvent.
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - fke224cdownX) > fke224cslop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            fke224cdownX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            float dx = ev.getX() - fke224cdownX;
            // A drag to the left shows the next page and a drag to the right the previous one; for
            // example, with a slop of 16 a dx of -40 moves forward.
            if (dx < -fke224cslop) {
                showPage(fke224cpage + 1);
            } else if (dx > fke224cslop) {
                showPage(fke224cpage - 1);
            }
        }
        // Consumes every event, so the gesture stays with the layout until it ends.
        return true;
    }

    // ------------------------------------------------------------------ play and stop

    /**
     * Starts one canvas: the live stream here, the recorded range in Ke224cPlayBackLayout.
     */
    void start(Ke224cVideoCanvas canvas) {
        // Every play path below goes through this method, which is why overriding it in the
        // playback layout switches them all to recorded playback.
        canvas.play();
    }

    /**
     * Plays the canvases of the current page that have a node and stops those on other pages.
     */
    public void playCurrentPage() {
        fke224cisRun = true;
        int first = fke224cpage * fke224conePageNum;
        for (int i = 0; i < fke224ccanvas.length; i++) {
            Ke224cVideoCanvas canvas = fke224ccanvas[i];
            boolean shown = i >= first && i < first + fke224conePageNum;
            // Shown canvases without a node stay idle, and canvases off the page are stopped, so
            // only one page streams at a time.
            if (shown && i < fke224cnodeList.size()) {
                // Active canvases are not restarted, so a canvas that is connecting or already
                // playing keeps going.
                if (!canvas.isActive()) {
                    start(canvas);
                }
            } else if (canvas.isActive()) {
                canvas.stop();
            }
        }
    }

    public void play() {
        play(fke224cindex);
    }

    public void play(int index) {
        fke224cisRun = true;
        start(fke224ccanvas[index]);
    }

    public void PlayAll() {
        playCurrentPage();
    }

    public void StopAll() {
        // Clears the run flag, so page changes and startGetState do not restart playback.
        fke224cisRun = false;
        stopCanvases();
    }

    /**
     * Stops one canvas; done gets an empty message afterwards.
     */
    public void Stop(int index, Handler done) {
        fke224ccanvas[index].stop();
        // The message is sent after the stop call returns.
        done.sendEmptyMessage(0);
    }

    /**
     * Toggles the selected canvas between playing and stopped.
     */
    public void playAndStop() {
        Ke224cVideoCanvas canvas = fke224ccanvas[fke224cindex];
        // Checks isActive rather than isPlaying, so a canvas that is still connecting is stopped
        // as well.
        if (canvas.isActive()) {
            canvas.stop();
        } else {
            play(fke224cindex);
        }
    }

    public void stopRun() {
        // Cancels any pending delayed stop first, so it cannot fire later and mark the stop as
        // delayed.
        fke224chandler.removeCallbacks(fke224cstopTask);
        StopAll();
    }

    /**
     * stop true stops every canvas after delay ms; false cancels a pending stop.
     */
    public void stopDelayed(boolean stop, int delay) {
        // Always cancels the previous stop first, so repeated calls restart the delay instead of
        // stacking up.
        fke224chandler.removeCallbacks(fke224cstopTask);
        if (stop) {
            fke224chandler.postDelayed(fke224cstopTask, delay);
        }
    }

    /**
     * Back on screen: the page plays again if a delayed stop ended it while the layout was meant
     * to run.
     */
    public void startGetState() {
        if (fke224cdelayStopped) {
            fke224cdelayStopped = false;
            // A false run flag means StopAll ran, so the page stays stopped.
            if (fke224cisRun) {
                playCurrentPage();
            }
        }
    }

    private void stopCanvases() {
        for (Ke224cVideoCanvas canvas : fke224ccanvas) {
            canvas.stop();
        }
    }

    public boolean isPlayed() {
        return fke224ccanvas[fke224cindex].isPlaying();
    }

    public long getDataCount() {
        long count = 0;
        for (Ke224cVideoCanvas canvas : fke224ccanvas) {
            // Sums every canvas, including hidden ones.
            count += canvas.player.getDataCount();
        }
        return count;
    }

    // ------------------------------------------------------------------ audio, talk, PTZ, stream

    public void setAudio() {
        // Toggles sound for the selected canvas; turning it on mutes the others.
        setIsAudio(!fke224ccanvas[fke224cindex].isAudio());
    }

    /**
     * Only one canvas has sound: turning it on for the selected canvas mutes the others.
     */
    public void setIsAudio(boolean on) {
        for (int i = 0; i < fke224ccanvas.length; i++) {
            // Other canvases are only changed when on is true, and then only turned off; with on
            // false they are left as they are.
            if (i != fke224cindex && on && fke224ccanvas[i].isAudio()) {
                fke224ccanvas[i].setAudio(false);
            }
        }
        fke224ccanvas[fke224cindex].setAudio(on);
    }

    /**
     * Push-to-talk on the selected canvas: on opens talk with the chosen talk type and collects
     * the microphone, off ends talk.
     */
    public void setPPT(boolean on) {
        setPPT(fke224cindex, on);
    }

    public void setPPT(int index, boolean on) {
        Ke224cVideoCanvas canvas = fke224ccanvas[index];
        fke224crecorderOn = on;
        // talk is called only when the state differs, so repeating on or off just updates the
        // recorder flag.
        if (on != canvas.player.isTalking()) {
            canvas.talk(on, fke224ctalkType);
        }
    }

    public boolean isPPT() {
        // Both conditions are needed: a talk that is open without collection reports false.
        return fke224crecorderOn && fke224ccanvas[fke224cindex].player.isTalking();
    }

    /**
     * Starts or stops collecting the microphone; the talk itself stays open.
     */
    public void SetRecorder(boolean on) {
        // Only the flag changes; no canvas is touched here.
        fke224crecorderOn = on;
    }

    /**
     * Opens local talk on the selected canvas without collecting the microphone yet.
     */
    public void setPPTNoRecorderCollect() {
        setPPTNoRecorderCollect(0, 0);
    }

    /**
     * Opens talk of the given type (0 local, 1 radio, 2 front-end) on the selected canvas.
     */
    public void setPPTNoRecorderCollect(int devChNo, int talkType) {
        fke224ctalkType = talkType;
        fke224crecorderOn = false;
        // talk returns false when the canvas cannot open a talk, and the user then sees the
        // not-supported toast.
        if (!fke224ccanvas[fke224cindex].talk(true, talkType)) {
            Ke224cShow.fke224ctoast(getContext(), R.string.device_ke224csnot_support);
        }
    }

    public void setPTZ(byte cmd, int speed) {
        fke224ccanvas[fke224cindex].player.ptz(cmd, speed);
    }

    /**
     * Restarts the selected canvas on stream type 0 (high) or 1 (clear).
     */
    public void setMediaStreamType(int type) {
        Ke224cVideoCanvas canvas = fke224ccanvas[fke224cindex];
        // An empty cell has no device to restart.
        if (canvas.DevId == null) {
            return;
        }
        canvas.stop();
        // Prepares again with the same name, device and route and only the stream changed, then
        // calls canvas.play directly instead of start.
        canvas.fke224cPrepare(canvas.fke224cgetName(), canvas.DevId, canvas.fke224croute, type, true);
        canvas.play();
    }

    public int getStreamType() {
        // Reads the stream number stored on the selected canvas.
        return fke224ccanvas[fke224cindex].fke224cstreamNo;
    }

    // ------------------------------------------------------------------ capture

    private String mediaFile(Ke224cVideoCanvas canvas, String ext) {
        File dir = new File(Ke224cConfig.fke224cUserImageDir);
        dir.mkdirs();
        // Files are named canvas name, "_", then local time to the second plus the extension, so
        // two captures of one canvas within the same second get the same name.
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        return new File(dir, canvas.fke224cgetName() + "_" + time + ext).getAbsolutePath();
    }

    /**
     * Starts recording the selected canvas, or stops it when it records. Returns true while
     * recording.
     */
    public boolean record() {
        Ke224cVideoCanvas canvas = fke224ccanvas[fke224cindex];
        if (canvas.isRecording()) {
            // A call made while recording stops and saves the recording and returns false.
            canvas.stopRecord();
            Ke224cShow.fke224ctoast(getContext(), R.string.live_record_saved);
            return false;
        }
        if (!canvas.isPlaying()) {
            Ke224cShow.fke224ctoast(getContext(), R.string.noPlayke224cs);
            return false;
        }
        // Returns whatever startRecord reports, so a failed start is shown as not recording.
        return canvas.startRecord(mediaFile(canvas, ".mp4"));
    }

    public void snap() {
        Ke224cVideoCanvas canvas = fke224ccanvas[fke224cindex];
        if (!canvas.isPlaying()) {
            Ke224cShow.fke224ctoast(getContext(), R.string.noPlayke224cs);
            return;
        }
        // The toast reports the result that the canvas returns from snap.
        boolean ok = canvas.snap(mediaFile(canvas, ".jpg"));
        Ke224cShow.fke224ctoast(getContext(), ok ? R.string.live_snap_saved : R.string.live_snap_failed);
    }

    // ------------------------------------------------------------------ callbacks

    /**
     * Passes every state change on, and the icon callbacks only for the selected canvas.
     */
    private final Ke224cStateChangeListener forwarder = new Ke224cStateChangeListener() {
        // State changes from every canvas pass through, unlike the icon callbacks below.
        @Override
        public void stateChange(int index, int state, String uid, String devid, int devCh) {
            if (fke224cstateChangeListener != null) {
                fke224cstateChangeListener.stateChange(index, state, uid, devid, devCh);
            }
        }

        @Override
        public void fke224cisAudio(int index, boolean isAudio) {
            // Icon updates from unselected canvases are dropped; select pushes the current state
            // itself whenever the selection changes.
            if (index == fke224cindex && fke224cstateChangeListener != null) {
                fke224cstateChangeListener.fke224cisAudio(index, isAudio);
            }
        }

        @Override
        public void fke224cisPlaying(int index, boolean isPlay) {
            if (index == fke224cindex && fke224cstateChangeListener != null) {
                fke224cstateChangeListener.fke224cisPlaying(index, isPlay);
            }
        }

        @Override
        public void fke224cisTalk(int index, boolean isTalk) {
            if (index == fke224cindex && fke224cstateChangeListener != null) {
                fke224cstateChangeListener.fke224cisTalk(index, isTalk);
            }
        }

        @Override
        public void fke224cisRecord(int index, boolean isRecord) {
            if (index == fke224cindex && fke224cstateChangeListener != null) {
                fke224cstateChangeListener.fke224cisRecord(index, isRecord);
            }
        }

        /**
         * The canvases never report it.
         */
        @Override
        public void fke224cshowControlBtn(int index, boolean isShow) {
        }

        @Override
        public void fke224cisMainStream(int index, int isMainStream) {
            if (index == fke224cindex && fke224cstateChangeListener != null) {
                fke224cstateChangeListener.fke224cisMainStream(index, isMainStream);
            }
        }
    };
}
