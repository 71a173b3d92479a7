// Stand-in for the event-report service: each event is logged with its parameters.
package demo.mpsdk;

import android.util.Log;

public class ReportUtil {
    private static final String TAG = "ReportUtil";
    /** The player's openid in the game, once the game has one. */
    public static String GameOpenid = "";

    public static String getOpenid() {
        return GameOpenid;
    }

    public static void reportEvent(String name) {
        Log.i(TAG, "reportEvent:" + name);
    }

    public static void reportEvent(String name, String param1) {
        Log.i(TAG, "reportEvent:" + name + "," + param1);
    }

    public static void reportEvent(String name, String param1, String param2) {
        Log.i(TAG, "reportEvent:" + name + "," + param1 + "," + param2);
    }
}
