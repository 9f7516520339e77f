// Stand-in for the camera vendor's debug logger.
package base.app.core.util;

import android.util.Log;

public class LogUtil {

    public static void debug(String msg) {
        Log.d("PlayerSdk", String.valueOf(msg));
    }
}
