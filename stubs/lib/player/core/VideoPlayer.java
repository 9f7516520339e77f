// Stand-in for the camera vendor's video player: one stream from a simulated camera, states reported on the main looper.
package lib.player.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.Player.Source.SourceManager;
import com.Player.Source.TDateTime;
import com.Player.Source.TFileListNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.TimeZone;

public class VideoPlayer {
    private static final int CONNECTING = 1, PLAYING = 2, FAIL = 3, STOP = 4;
    private static final int STEP_MS = 300;

    public interface StateListener {
        void onState(int state);
    }

    public String connParams;
    private final Handler main = new Handler(Looper.getMainLooper());
    private StateListener listener;
    private int state = STOP;
    private boolean active;      // between play/playBack and stop
    private long playStart;      // uptime when playing began or last seek
    private long offsetSeconds;  // playback position at playStart
    private long durationSeconds = -1;
    private long bytesBefore;
    private boolean audio;
    private boolean talking;
    private int lastPtz = -1;
    private int lastPtzSpeed;
    private OutputStream record;

    public VideoPlayer(Context context) {
    }

    public void setStateListener(StateListener l) {
        listener = l;
    }

    public void play(String conn) {
        start(conn, -1);
    }

    public void playBack(String conn, TDateTime start, TDateTime end) {
        start(conn, Math.max(0, (millis(end) - millis(start)) / 1000));
    }

    private void start(final String conn, long duration) {
        stopStream();
        active = true;
        connParams = conn;
        durationSeconds = duration;
        offsetSeconds = 0;
        report(CONNECTING, STEP_MS);
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                int err = conn == null ? FAIL : SourceManager.check(conn);
                if (err != 0) {
                    report(err, 0);
                    return;
                }
                playStart = SystemClock.uptimeMillis();
                report(PLAYING, 0);
                if (durationSeconds >= 0) {
                    main.postDelayed(stopAtEnd, durationSeconds * 1000);
                }
            }
        }, 2 * STEP_MS);
    }

    private final Runnable stopAtEnd = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    private void report(final int s, long delay) {
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                state = s;
                if (listener != null) {
                    listener.onState(s);
                }
            }
        }, delay);
    }

    /** Playback only: jump to seconds from the start of the range. */
    public void seek(long secondsFromStart) {
        if (isPlaying() && durationSeconds >= 0) {
            bytesBefore = getDataCount();
            offsetSeconds = Math.min(secondsFromStart, durationSeconds);
            playStart = SystemClock.uptimeMillis();
            main.removeCallbacks(stopAtEnd);
            main.postDelayed(stopAtEnd, (durationSeconds - offsetSeconds) * 1000);
        }
    }

    public long getPlayedSeconds() {
        long s = offsetSeconds + (isPlaying() ? (SystemClock.uptimeMillis() - playStart) / 1000 : 0);
        return durationSeconds >= 0 ? Math.min(s, durationSeconds) : s;
    }

    public void stop() {
        boolean wasActive = active;
        stopStream();
        if (wasActive) {
            report(STOP, 0);
        }
    }

    private void stopStream() {
        main.removeCallbacksAndMessages(null);
        stopRecord();
        bytesBefore = getDataCount();
        offsetSeconds = getPlayedSeconds();
        talking = false;
        state = STOP;
        active = false;
    }

    public boolean isPlaying() {
        return state == PLAYING;
    }

    public void setAudio(boolean on) {
        audio = on;
    }

    public boolean isAudio() {
        return audio;
    }

    /** Bytes received so far: main stream 64 KB/s, sub stream 16 KB/s while playing. */
    public long getDataCount() {
        long rate = TFileListNode.intParam(connParams, "DevStreamNo", 0) == 1 ? 16 * 1024 : 64 * 1024;
        return bytesBefore + (isPlaying() ? (SystemClock.uptimeMillis() - playStart) * rate / 1000 : 0);
    }

    /** A small frame: the camera's colour with a bar that moves with the played time. */
    public Bitmap getFrame() {
        if (!isPlaying()) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        int hash = connParams.hashCode();
        c.drawColor(Color.rgb(40 + (hash & 0x7f), 40 + (hash >> 8 & 0x7f), 40 + (hash >> 16 & 0x7f)));
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        int x = (int) (getPlayedSeconds() * 8 % 160);
        c.drawRect(x, 70, x + 20, 80, p);
        c.drawText(TFileListNode.param(connParams, "Channel") + " " + getPlayedSeconds() + "s", 6, 16, p);
        return bmp;
    }

    /** Writes the current frame as a JPEG file. */
    public boolean snapshot(String filePath) {
        Bitmap frame = getFrame();
        if (frame == null) {
            return false;
        }
        try (OutputStream out = open(filePath)) {
            return frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Starts writing the stream's frames to filePath; stopRecord closes the file. */
    public boolean startRecord(String filePath) {
        if (!isPlaying() || record != null) {
            return false;
        }
        try {
            record = open(filePath);
            getFrame().compress(Bitmap.CompressFormat.JPEG, 85, record);
            return true;
        } catch (IOException e) {
            record = null;
            return false;
        }
    }

    public void stopRecord() {
        if (record != null) {
            try {
                Bitmap frame = getFrame();
                if (frame != null) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 85, record);
                }
                record.close();
            } catch (IOException ignored) {
            }
            record = null;
        }
    }

    public boolean isRecording() {
        return record != null;
    }

    public void ptz(byte cmd, int speed) {
        if (isPlaying()) {
            lastPtz = cmd;
            lastPtzSpeed = speed;
        }
    }

    public int getLastPtzCommand() {
        return lastPtz;
    }

    public int getLastPtzSpeed() {
        return lastPtzSpeed;
    }

    /** Talk works while playing a camera that has talk. */
    public boolean talk(boolean on, int talkType) {
        SourceManager.Camera cam = SourceManager.find(connParams);
        if (on && (!isPlaying() || cam == null || cam.talk != 1)) {
            return false;
        }
        talking = on;
        return true;
    }

    public boolean isTalking() {
        return talking;
    }

    private static OutputStream open(String path) throws IOException {
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        return new FileOutputStream(f);
    }

    private static long millis(TDateTime t) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(t.iYear, t.iMonth - 1, t.iDay, t.iHour, t.iMinute, t.iSecond);
        return c.getTimeInMillis();
    }
}
