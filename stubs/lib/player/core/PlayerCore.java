// Stand-in for the camera vendor's player core (device version, custom functions, push switch) over the simulated cameras.
package lib.player.core;

import com.Player.Source.DevInfo;
import com.Player.Source.SourceManager;
import com.igexin.sdk.PushManager;

import java.nio.charset.StandardCharsets;

public class PlayerCore {
    public static int n1 = 1;                // direct connection, ip:port
    public static int p1 = 2;                // P2P connection, umid
    public static int DEFAULT_CONN_MODE = 2;
    private static final int CUSTOM_FUNC = 0x10203;

    private boolean loggedIn;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /** Blocking. 0 and out.usDevVerNo filled, or the camera's error code (-112 offline, -101 user, -102 password). */
    public int getDevInfo(String connParams, DevInfo out) {
        int err = SourceManager.check(connParams);
        if (err == 0) {
            out.usDevVerNo = SourceManager.find(connParams).version;
        }
        return err;
    }

    /** Blocking. The camera's JSON answer, or null when the camera can't be reached or opened. */
    public byte[] callCustomFunc(String connParams, int func, byte[] json) {
        if (func != CUSTOM_FUNC || SourceManager.check(connParams) != 0) {
            return null;
        }
        String answer = SourceManager.find(connParams).custom(new String(json, StandardCharsets.UTF_8));
        return answer.getBytes(StandardCharsets.UTF_8);
    }

    /** Alarm push on or off (off = do not disturb). */
    public void a3(boolean enablePush) {
        PushManager.getInstance().setEnabled(enablePush);
    }

    public void release() {
        loggedIn = false;
    }
}
