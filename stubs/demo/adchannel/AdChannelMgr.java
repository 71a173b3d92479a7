// Stand-in for the ad channel SDKs (ad services are not rebuilt): each call logs what it was asked.
package demo.adchannel;

import android.util.Log;

public class AdChannelMgr {
    private static final String TAG = "AdChannelMgr";
    private static AdChannelMgr _inst;

    public static AdChannelMgr getInst() {
        if (_inst == null) {
            _inst = new AdChannelMgr();
        }
        return _inst;
    }

    public void InitActive() {
        Log.i(TAG, "InitActive");
    }

    public void showSplashAd(String code, String channel) {
        Log.i(TAG, "showSplashAd:" + code + "," + channel);
    }
}
