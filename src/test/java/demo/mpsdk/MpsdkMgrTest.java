/*
 * Tests MpsdkMgr from the state AppTest leaves: splash ad gating, keeping the ums config when a
 * reply lacks open or fails, routing conversion reports by PackageConfig.actReportPF with an
 * openid fallback, the reportEvent overloads and the OAID lookup. Every outcome is read from log
 * lines.
 */
package demo.mpsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qmo.game.mpsdk.utils.MpsdkNativeUtils;

import config.PackageConfig;

import demo.AppTest;
import demo.MainActivity;
import demo.def.PlatformTypeDef;

import okhttp3.mockwebserver.MockResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

public class MpsdkMgrTest extends AppTest {
    /**
     * The same singleton the launched app uses, so the config and splash state from startApp carry
     * into each test.
     */
    private final MpsdkMgr mgr = MpsdkMgr.getInst();

    @Test
    public void splashAdSkippedInsideGateWithoutConfigOrWithoutCode() throws Exception {
        // The launch already showed one ad; this count must still be 1 after the three skipped
        // cases below.
        assertEquals(1, countLogged("AdChannelMgr", "showSplashAd"));
        // A fresh stamp puts the next call inside the gate, which logs showSplashAd1: and shows
        // nothing.
        mgr.setNoSplashStamp();
        mgr.showSplashAd();
        assertEquals(1, countLogged("MpsdkMgr", "showSplashAd1:"));

        // With the stamp cleared and no config, the skip is logged as showSplashAd2 instead.
        ReflectionHelpers.setField(mgr, "_noSplashStamp", 0L);
        mgr.setUMSConfig(null);
        mgr.showSplashAd();
        assertEquals(1, countLogged("MpsdkMgr", "showSplashAd2"));

        // splashads without code is expected to raise a JSONException that is logged, with no ad
        // shown.
        mgr.setUMSConfig(new JSONObject("{\"splashads\":{\"channel\":\"csj\"}}"));
        mgr.showSplashAd();
        assertEquals(1, countLogged("MpsdkMgr", "JSONException"));
        assertEquals(1, countLogged("AdChannelMgr", "showSplashAd"));
    }

    @Test
    public void umsReplyWithoutOpenOrFailingKeepsConfig() throws Exception {
        // The config fetched at launch; assertSame checks identity, so a rebuilt copy with equal
        // content would also fail.
        JSONObject config = mgr.getUMSConfig();
        // A reply without open is logged as it came and leaves the config in place.
        replies.put("/ums", new MockResponse().setBody("{\"close\":1}"));
        mgr.Init();
        awaitLog("MpsdkMgr", "{\"close\":1}");
        assertSame(config, mgr.getUMSConfig());

        // A 500 reaches onError through OkHttpUtils, and the failure must also leave the config in
        // place.
        replies.put("/ums", new MockResponse().setResponseCode(500));
        mgr.Init();
        awaitLog("MpsdkMgr", "获取ums配置失败");
        assertSame(config, mgr.getUMSConfig());
    }

    @Test
    public void conversionsGoToConfiguredPlatformWithOpenidFallback() {
        String gameId = PackageConfig.gameId;
        // Worked case: gameId, openid p1, state 3 and create time 42 with platform tt must log
        // reportTTTransformActive:gameId,p1,3,42.
        ReportUtil.GameOpenid = "p1";
        mgr.accountCreateTime = 42;
        for (String pf : new String[]{PlatformTypeDef.PF_TT, PlatformTypeDef.PF_KS, PlatformTypeDef.PF_GDT}) {
            PackageConfig.actReportPF = pf;
            mgr.reportTransformActive(3);
            mgr.reportTransformNextDayRetention();
            // The expected method name uses the platform in upper case: tt becomes TT, ks KS, gdt
            // GDT.
            String name = pf.toUpperCase();
            assertEquals(1, countLogged("Report", "report" + name + "TransformActive:" + gameId + ",p1,3,42"));
            assertEquals(1, countLogged("Report", "report" + name + "TransformNextDayRetention:" + gameId + ",p1,42"));
        }

        ShadowLog.clear();
        // The log was cleared just before, so an empty text counts every Report line, and an
        // unknown platform must leave none.
        PackageConfig.actReportPF = "other";
        mgr.reportTransformActive(3);
        mgr.reportTransformNextDayRetention();
        assertEquals(0, countLogged("Report", ""));

        // An empty game openid must make the report use the device UUID: gameId,uuid,42.
        ReportUtil.GameOpenid = "";
        PackageConfig.actReportPF = PlatformTypeDef.PF_TT;
        mgr.reportTransformNextDayRetention();
        String uuid = MpsdkNativeUtils.getLocalDeviceUUID(MainActivity.Inst);
        assertEquals(1, countLogged("Report", gameId + "," + uuid + ",42"));
        mgr.accountCreateTime = 0;
    }

    @Test
    public void reportEventOverloadsReachReportUtil() {
        // Each overload is expected to pass its arguments through, joined with commas after the
        // name.
        mgr.reportEvent("e1");
        mgr.reportEvent("e2", "a");
        mgr.reportEvent("e3", "a", "b");
        assertEquals(1, countLogged("ReportUtil", "reportEvent:e1"));
        assertEquals(1, countLogged("ReportUtil", "reportEvent:e2,a"));
        assertEquals(1, countLogged("ReportUtil", "reportEvent:e3,a,b"));
    }

    @Test
    public void getOAIDLogsTheIdTheMpsdkAnswers() throws Exception {
        // MpsdkNativeUtils keeps the OAID in SharedPreferences, so asking first gives the value
        // that mgr.getOAID will log.
        final String[] answer = new String[1];
        MpsdkNativeUtils.getOAID(MainActivity.Inst, oaid -> answer[0] = oaid);
        mgr.getOAID();
        // Both OAID callbacks are posted to the main looper and run only on this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, countLogged("MpsdkMgr", answer[0]));
    }
}
