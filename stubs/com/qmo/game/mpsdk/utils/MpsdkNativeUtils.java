// Stand-in for the mpsdk (the maker's SDK, which cannot be had). Init completes later on the main
// looper; the device UUID and the OAID (a stand-in for the device's OAID service) are random ids
// made once and kept in SharedPreferences.
package com.qmo.game.mpsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class MpsdkNativeUtils {
    private static final String TAG = "MpsdkNativeUtils";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initMPSDK(Context context, String gameId, final OnInitCallbackListener listener) {
        Log.i(TAG, "initMPSDK:" + gameId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.complete();
            }
        });
    }

    public static String getLocalDeviceUUID(Context context) {
        return keptId(context, "device_uuid");
    }

    public static void getOAID(Context context, final OnGetOAIDListener listener) {
        final String oaid = keptId(context, "oaid");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.complete(oaid);
            }
        });
    }

    private static String keptId(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("mpsdk", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
