/*
 * One launch test: the WebView loaded PackageConfig.gameUrl, the first request the server got
 * carried gameId, the seeded splash ad was shown once, and mpsdk init later reported completion
 * with this device's UUID and started ad activation.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.qmo.game.mpsdk.utils.MpsdkNativeUtils;

import config.PackageConfig;

import demo.mpsdk.ReportDef;

import org.junit.Test;

/** The start, which the README names as the way to run the app. */
public class MainActivityTest extends AppTest {
    @Test
    public void startShowsPageFetchesSplashAdAndReportsInit() throws Exception {
        assertEquals(PackageConfig.gameUrl, shadowOf(MainActivity.Inst.webView).getLastLoadedUrl());
        assertEquals(PackageConfig.gameId, server.takeRequest().getRequestUrl().queryParameter("gameId"));
        assertEquals(1, countLogged("AdChannelMgr", "showSplashAd:887001,csj"));
        // MpsdkNativeUtils keeps the UUID in SharedPreferences, so this call returns the same id
        // that the completion report logged.
        String uuid = MpsdkNativeUtils.getLocalDeviceUUID(MainActivity.Inst);
        awaitLog("ReportUtil", ReportDef.REPORT_MPSDKCOMPLETE + "," + uuid + ",");
        awaitLog("AdChannelMgr", "InitActive");
    }
}
