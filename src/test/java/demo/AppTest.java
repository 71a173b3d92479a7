/*
 * Base for the Robolectric tests. Before each test it points every PackageConfig address at a
 * MockWebServer, seeds the /ums reply, clears MpsdkMgr's splash stamp, launches MainActivity and
 * waits for MpsdkMgr's log line for the fetched ums config, so subclasses start with the config
 * loaded. The helpers count log lines per tag, read the last JavaScript the WebView evaluated, and
 * pump the main looper while polling the log.
 */
package demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import config.PackageConfig;

import demo.mpsdk.MpsdkMgr;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as its launcher does, with the PackageConfig addresses at a local server that
 * answers each path with its reply in {@link #replies}, and 404 else.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final MockWebServer server = new MockWebServer();
    /**
     * Keyed by encoded path only, so query parameters do not affect the match. The map is
     * concurrent because the dispatcher runs on the server's threads while tests write to it.
     */
    protected final Map<String, MockResponse> replies = new ConcurrentHashMap<>();

    @Before
    public void startApp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse reply = replies.get(request.getRequestUrl().encodedPath());
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        // The addresses are replaced before the activity is built, because the launch loads the
        // page and fetches the ums config at once.
        PackageConfig.umsUrl = server.url("/ums").toString();
        PackageConfig.getWXOpenId = server.url("/openid").toString();
        PackageConfig.wxUserInfoUrl = server.url("/userinfo").toString();
        PackageConfig.gameUrl = server.url("/game.html").toString();
        // The splash config has both a channel and a code, so the launch shows exactly one splash
        // ad, logged by AdChannelMgr as showSplashAd:887001,csj.
        replies.put("/ums", new MockResponse().setBody(
                "{\"open\":{\"splashads\":{\"channel\":\"csj\",\"code\":\"887001\"}}}"));
        // A fresh launch has no stamp yet; no call of the program's puts it back.
        ReflectionHelpers.setField(MpsdkMgr.getInst(), "_noSplashStamp", 0L);
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitLog("MpsdkMgr", "获取ums配置成功");
    }

    @After
    public void stopServer() throws IOException {
        server.shutdown();
    }

    protected static int countLogged(String tag, String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A line counts when its message contains text anywhere, so a short text can match
            // several different lines.
            count += item.msg.contains(text) ? 1 : 0;
        }
        return count;
    }

    protected static String lastJS() {
        // Reads what Robolectric's shadow recorded from evaluateJavascript, which is the only way
        // the page's calls are observed here.
        return shadowOf(MainActivity.Inst.webView).getLastEvaluatedJavascript();
    }

    /** Runs the main looper until tag has logged text, for at most five seconds. */
    protected static void awaitLog(String tag, String text) throws InterruptedException {
        // 500 rounds of idle plus a 10 ms sleep make the five seconds. HTTP and mpsdk callbacks
        // are posted to the main looper, so idling is what lets them run.
        for (int i = 0; i < 500 && countLogged(tag, text) == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test with the tag and text if the wait ran out.
        assertTrue(tag + " never logged " + text, countLogged(tag, text) > 0);
    }
}
