// Stand-in for the mpsdk's ad conversion reports (the ad platforms are not rebuilt): each call is
// logged with its arguments.
package com.qmo.game.mpsdk.utils;

import android.util.Log;

public class Report {
    private static Report _inst;

    public static Report getInstance() {
        if (_inst == null) {
            _inst = new Report();
        }
        return _inst;
    }

    private void log(String call, String gameId, String openid, String rest) {
        Log.i("Report", call + ":" + gameId + "," + openid + "," + rest);
    }

    public void reportTTTransformActive(String gameId, String openid, int state, long accountCreateTime) {
        log("reportTTTransformActive", gameId, openid, state + "," + accountCreateTime);
    }

    public void reportKSTransformActive(String gameId, String openid, int state, long accountCreateTime) {
        log("reportKSTransformActive", gameId, openid, state + "," + accountCreateTime);
    }

    public void reportGDTTransformActive(String gameId, String openid, int state, long accountCreateTime) {
        log("reportGDTTransformActive", gameId, openid, state + "," + accountCreateTime);
    }

    public void reportTTTransformNextDayRetention(String gameId, String openid, long accountCreateTime) {
        log("reportTTTransformNextDayRetention", gameId, openid, "" + accountCreateTime);
    }

    public void reportKSTransformNextDayRetention(String gameId, String openid, long accountCreateTime) {
        log("reportKSTransformNextDayRetention", gameId, openid, "" + accountCreateTime);
    }

    public void reportGDTTransformNextDayRetention(String gameId, String openid, long accountCreateTime) {
        log("reportGDTTransformNextDayRetention", gameId, openid, "" + accountCreateTime);
    }
}
