// Stand-in for the camera vendor's record searcher: a camera channel records 10 minutes every half hour (computed, up to now).
package player.record.search;

import com.Player.Source.Date_Time;
import com.Player.Source.SourceManager;
import com.Player.Source.TFileListNode;
import com.Player.Source.TVideoFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Generates recordings instead of querying a device: each half-hour slot overlapping the range
 * yields one 10-minute file, offset by 5 minutes per channel modulo 3, kept only if it ended
 * before the current local time, at most 256 per search, with every third slot marked as an alarm.
 * nextFile hands them out in order until release or the next startSearch clears them.
 */
public class DeviceRecordSearcher {
    public static int DEFAULT_FILE_TYPE = 0;
    public static int DEFAULT_PARAM1 = 0;
    public static int DEFAULT_PARAM2 = 0;
    private static final int PAGE = 256;
    private static final long MIN = 60_000L;

    private final List<TVideoFile> files = new ArrayList<>();
    private int next;
    private static int searches = 0x1000;

    /**
     * Blocking. Finds the records overlapping start..end, at most 256 (move start to the last file's end for more).
     * Returns a search handle (positive), or -139 none, -112 offline, -101 user, -102 password, -111 no such channel.
     */
    public long startSearch(String conn, int stream, Date_Time start, Date_Time end, int fileType, int p1, int p2) {
        release();
        int err = SourceManager.check(conn);
        if (err != 0) {
            return err;
        }
        int ch = TFileListNode.intParam(conn, "Channel", 0);
        boolean sub = stream == 1 || stream < 0 && TFileListNode.intParam(conn, "DevStreamNo", 0) == 1;
        long now = System.currentTimeMillis();
        long nowWall = now + TimeZone.getDefault().getOffset(now);  // wall-clock time, as the ranges are
        long from = millis(start);
        long to = millis(end);
        for (long slot = from - from % (30 * MIN); slot < to && files.size() < PAGE; slot += 30 * MIN) {
            long s = slot + (ch % 3) * 5 * MIN;
            long e = s + 10 * MIN;
            if (s < to && e > from && e <= nowWall) {
                boolean alarm = slot / (30 * MIN) % 3 == 2;
                TVideoFile f = new TVideoFile();
                Calendar c = utc(s);
                f.syear = (short) c.get(Calendar.YEAR);
                f.smonth = (short) (c.get(Calendar.MONTH) + 1);
                f.sday = (byte) c.get(Calendar.DAY_OF_MONTH);
                f.shour = (byte) c.get(Calendar.HOUR_OF_DAY);
                f.sminute = (byte) c.get(Calendar.MINUTE);
                f.ssecond = (byte) c.get(Calendar.SECOND);
                f.FileName = String.format(Locale.US, "CH%02d_%04d%02d%02d%02d%02d%02d.h264", ch + 1, f.syear,
                        f.smonth, f.sday, f.shour, f.sminute, f.ssecond);
                c = utc(e);
                f.eyear = (short) c.get(Calendar.YEAR);
                f.emonth = (short) (c.get(Calendar.MONTH) + 1);
                f.eday = (byte) c.get(Calendar.DAY_OF_MONTH);
                f.ehour = (byte) c.get(Calendar.HOUR_OF_DAY);
                f.eminute = (byte) c.get(Calendar.MINUTE);
                f.esecond = (byte) c.get(Calendar.SECOND);
                f.Channel = ch;
                f.nFileSize = 600 * (sub ? 16 : 64) * 1024;
                f.nFileType = alarm ? 1 : 0;
                f.iAlarmEvent = alarm ? 1 : 0;
                f.iCreateMode = alarm ? 1 : 0;
                files.add(f);
            }
        }
        return files.isEmpty() ? -139 : ++searches;
    }

    public TVideoFile nextFile() {
        return next < files.size() ? files.get(next++) : null;
    }

    public void release() {
        files.clear();
        next = 0;
    }

    private static Calendar utc(long millis) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(millis);
        return c;
    }

    private static long millis(Date_Time t) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(t.year, t.month - 1, t.day, t.hour, t.minute, t.second);
        return c.getTimeInMillis();
    }
}
