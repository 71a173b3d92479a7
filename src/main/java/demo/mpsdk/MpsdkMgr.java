/*
 * A lazily created singleton sets up the MPSDK, fetches a remote config, decides when to show a
 * splash ad, and passes event and conversion reports on. Init starts the SDK and the config
 * request at once. The config arrives asynchronously, is stored, and triggers one splash ad
 * attempt. A time stamp, set here and by LoginByMob, suppresses splash ads for 10 seconds after it
 * is set. Conversion reports go to the ad platform named by PackageConfig.actReportPF, keyed by
 * the game openid or, when none is known, the device UUID.
 */
package demo.mpsdk;

import android.util.Log;

import com.qmo.game.mpsdk.utils.MpsdkNativeUtils;
import com.qmo.game.mpsdk.utils.OnGetOAIDListener;
import com.qmo.game.mpsdk.utils.OnInitCallbackListener;
import com.qmo.game.mpsdk.utils.Report;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import config.PackageConfig;

import demo.MainActivity;
import demo.adchannel.AdChannelMgr;
import demo.def.PlatformTypeDef;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MpsdkMgr {
    private static final String TAG = "MpsdkMgr";
    /**
     * Passed to every conversion report and stays 0 until something sets it.
     */
    public long accountCreateTime;

    private static MpsdkMgr _inst;
    /**
     * Starts at 0, so the time check never blocks the first showSplashAd.
     */
    private long _noSplashStamp = 0;

    public static MpsdkMgr getInst() {
        if (_inst == null) {
            _inst = new MpsdkMgr();
        }
        return _inst;
    }

    public void setNoSplashStamp() {
        _noSplashStamp = System.currentTimeMillis();
    }

    /**
     * Holds the "open" part of the remote config. It stays null until requestUms succeeds, and
     * until then showSplashAd does nothing.
     */
    private JSONObject _umsJson;

    public void setUMSConfig(JSONObject json) {
        _umsJson = json;
    }

    public JSONObject getUMSConfig() {
        return _umsJson;
    }

    public void Init() {
        // The SDK calls complete later, so the reports inside it may run after requestUms has
        // already been started.
        MpsdkNativeUtils.initMPSDK(MainActivity.Inst, PackageConfig.gameId, new OnInitCallbackListener() {
            @Override
            public void complete() {
                reportTransformActive(1);
                AdChannelMgr.getInst().InitActive();
                ReportUtil.reportEvent(ReportDef.REPORT_MPSDKCOMPLETE, MpsdkNativeUtils.getLocalDeviceUUID(MainActivity.Inst), ReportUtil.getOpenid());

            }
        });
        // Started without waiting for the SDK init callback.
        requestUms();
    }

    public void getOAID() {
        MpsdkNativeUtils.getOAID(MainActivity.Inst, new OnGetOAIDListener() {
            @Override
            public void complete(String oaid) {
                Log.i(TAG, oaid);
            }
        });
    }

    public void showSplashAd() {
        Log.i(TAG, "showSplashAd");
        // For example, a stamp set at 1,000,000 ms and a call at 1,004,000 ms give off 4000, which
        // is below 10000, so no ad is shown.
        long off = System.currentTimeMillis() - _noSplashStamp;
        if (off < 10 * 1000) {
            Log.i(TAG, "showSplashAd1:" + off);
            return;
        }
        if (_umsJson == null) {
            Log.i(TAG, "showSplashAd2");
            return;
        }
        try {
            Log.i(TAG, "showSplashAd3");
            if (_umsJson.has("splashads")) {
                Log.i(TAG, "showSplashAd4");
                // Calling getString and then reparsing accepts "splashads" either as a nested
                // object or as JSON text in a string.
                JSONObject splashadsJson = new JSONObject(_umsJson.getString("splashads"));

                String channel = splashadsJson.getString("channel");
                String code = splashadsJson.getString("code");
                if (channel != null && code != null) {
                    Log.i(TAG, "showSplashAd5");
                    // Reached only when the config has both "channel" and "code". A missing key
                    // throws, and the catch below only logs.
                    AdChannelMgr.getInst().showSplashAd(code, channel);
                }
            }
        } catch (JSONException e) {
            Log.i(TAG, "showSplashAd" + e.toString());
        }

    }

    private void requestUms() {
        OkHttpUtils.get().url(PackageConfig.umsUrl)
                .addParams("gameId", PackageConfig.gameId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG, "获取ums配置失败:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, "获取ums配置成功:" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Without "open", the response is ignored and no splash ad is tried.
                    if (jsonObject.has("open")) {
                        JSONObject open = new JSONObject(jsonObject.getString("open"));
                        MpsdkMgr.getInst().setUMSConfig(open);
                        showSplashAd();
                        // Set after the attempt, so further showSplashAd calls within 10 seconds
                        // are skipped.
                        MpsdkMgr.getInst().setNoSplashStamp();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void reportEvent(String name) {
        ReportUtil.reportEvent(name);
    }

    public void reportEvent(String name, String param1) {
        ReportUtil.reportEvent(name, param1);
    }

    public void reportEvent(String name, String param1, String param2) {
        ReportUtil.reportEvent(name, param1, param2);
    }

    /**
     * Only one platform gets the report, and a value of actReportPF that matches none of the three
     * constants sends nothing. Init's callback calls this with state 1.
     */
    public void reportTransformActive(int state) {
        String oid = _getOpenid();
        if (PackageConfig.actReportPF.equals(PlatformTypeDef.PF_TT)) {
            Report.getInstance().reportTTTransformActive(PackageConfig.gameId, oid, state, accountCreateTime);
        } else if(PackageConfig.actReportPF.equals(PlatformTypeDef.PF_KS)){
            Report.getInstance().reportKSTransformActive(PackageConfig.gameId, oid, state, accountCreateTime);
        } else if(PackageConfig.actReportPF.equals(PlatformTypeDef.PF_GDT)){
            Report.getInstance().reportGDTTransformActive(PackageConfig.gameId, oid, state, accountCreateTime);
        }
    }


    /**
     * Uses the same platform choice as reportTransformActive, without a state.
     */
    public void reportTransformNextDayRetention() {
        String oid = _getOpenid();
        if (PackageConfig.actReportPF.equals(PlatformTypeDef.PF_TT)) {
            Report.getInstance().reportTTTransformNextDayRetention(PackageConfig.gameId, oid,accountCreateTime);
        } else if(PackageConfig.actReportPF.equals(PlatformTypeDef.PF_KS)){
            Report.getInstance().reportKSTransformNextDayRetention(PackageConfig.gameId, oid,accountCreateTime);
        } else if(PackageConfig.actReportPF.equals(PlatformTypeDef.PF_GDT)){
            Report.getInstance().reportGDTTransformNextDayRetention(PackageConfig.gameId, oid,accountCreateTime);
        }
    }

    /**
     * Falls back to the device UUID when ReportUtil.GameOpenid is null or empty.
     */
    private String _getOpenid() {
        String oid = ReportUtil.GameOpenid;
        if (oid == null || oid.equals("")) {
            oid = MpsdkNativeUtils.getLocalDeviceUUID(MainActivity.Inst);
        }
        return oid;
    }
}
