/*
 * Tests WeChat login and sharing as the page sees them. Fake IWXAPI proxies record each request,
 * WXEntryActivity is driven with hand-built SendAuth responses, and results are checked through
 * the last evaluated JavaScript, ReportUtil log lines and the mock server's requests. The cases
 * cover: no client installed, no API, success through the openid and profile servers, a server
 * error, cancel and denial, profile escaping, the choice of share scene, and registration again on
 * the refresh broadcast.
 */
package demo.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import config.PackageConfig;

import demo.AppTest;
import demo.MainActivity;
import demo.bean.ShareInfoBean;
import demo.wxapi.WXEntryActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WeChatTest extends AppTest {
    /**
     * Shared by every fake made in one test, so indexes follow call order; sent.get(2) is the
     * third request sent by any fake.
     */
    private final List<BaseReq> sent = new ArrayList<>();

    /** A WeChat client that is installed at the given support level and keeps what it is sent. */
    private IWXAPI fakeApi(final int supportApi) {
        // Every method that returns boolean answers true, so the client counts as installed and
        // registration succeeds. Methods other than sendReq and getWXAppSupportAPI return null.
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "sendReq":
                            sent.add((BaseReq) args[0]);
                            return true;
                        case "getWXAppSupportAPI":
                            return supportApi;
                        default:
                            return method.getReturnType() == boolean.class ? true : null;
                    }
                });
    }

    /**
     * Builds a real WXEntryActivity and calls onResp on it directly in place of a reply from
     * WeChat, then checks that the activity closed.
     */
    private static void answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // setup also runs onCreate, so a real IWXAPI is made and handleIntent sees the plain
        // launch intent before the response is delivered.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void loginWithoutWeChatInstalledReportsError() {
        // No fake is injected and Robolectric's device has no WeChat app, so the test expects the
        // install toast, loginerror on the page and error code 0.
        ShareSDKMgr.getInst().loginPlatform("wx");
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals("hw_jsbridge_loginerror('')", lastJS());
        assertEquals(1, countLogged("ReportUtil", "loginplatform_error,wx,0"));
    }

    @Test
    public void loginSendsAuthRequestOrFailsWithoutApi() {
        // The support level only matters to timeline shares. Login must send a SendAuth request
        // with scope snsapi_userinfo and transaction TYPE_LOGIN, and log the start event.
        new LoginByMob(fakeApi(0)).loginPlatform("wx");
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("TYPE_LOGIN", req.transaction);
        assertEquals(1, countLogged("ReportUtil", "loginplatform_start,wx"));

        // With a null API, login is expected to fail with error code 3 and call loginerror, not
        // throw.
        new LoginByMob(null).loginPlatform("wx");
        assertEquals("hw_jsbridge_loginerror('')", lastJS());
        assertEquals(1, countLogged("ReportUtil", "loginplatform_error,wx,3"));
    }

    @Test
    public void weChatCodeLeadsToProfileOnPage() throws Exception {
        // The token server answers error 0 with token t1 and openid o1; the profile server answers
        // an empty object.
        replies.put("/openid", new MockResponse().setBody("{\"error\":0,\"access_token\":\"t1\",\"openid\":\"o1\"}"));
        replies.put("/userinfo", new MockResponse().setBody("{}"));
        answer(BaseResp.ErrCode.ERR_OK, "c1");
        awaitLog("ReportUtil", "loginplatform_end,wx");
        // The page still receives openid o1 as the first field, even though /userinfo returned no
        // fields.
        assertTrue(lastJS().startsWith("hw_jsbridge_logincomplete('{\"openid\":\"o1\""));
        assertEquals("o1", ShareSDKMgr.getInst().getOpenId());
        // The first recorded request is the launch's ums fetch; the next two are the token
        // exchange carrying gameId and code c1, then the profile fetch carrying openid o1, in that
        // order.
        server.takeRequest();
        HttpUrl token = server.takeRequest().getRequestUrl();
        assertEquals("/openid", token.encodedPath());
        assertEquals(PackageConfig.gameId, token.queryParameter("gameId"));
        assertEquals("c1", token.queryParameter("code"));
        assertEquals("o1", server.takeRequest().getRequestUrl().queryParameter("openid"));
    }

    @Test
    public void weChatErrorCancelAndDenialReachPage() throws Exception {
        // A non-zero error in the token reply, here 40029, must end in error_response_40029 in the
        // report and loginerror on the page.
        replies.put("/openid", new MockResponse().setBody("{\"error\":40029}"));
        answer(BaseResp.ErrCode.ERR_OK, "bad");
        awaitLog("ReportUtil", "loginplatform_error,wx,error_response_40029");
        assertEquals("hw_jsbridge_loginerror('')", lastJS());

        // Cancel maps to logincancel and code 1; denial maps to loginerror and code 2. No HTTP is
        // involved, so no wait is needed.
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("hw_jsbridge_logincancel('')", lastJS());
        assertEquals(1, countLogged("ReportUtil", "loginplatform_error,wx,1"));

        answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("hw_jsbridge_loginerror('')", lastJS());
        assertEquals(1, countLogged("ReportUtil", "loginplatform_error,wx,2"));
    }

    @Test
    public void profileIsEscapedForSingleQuotedString() {
        // The profile {"nickname":"a'b\c"} must reach the page as a\'b\\c: the quote gains a
        // backslash and the backslash is doubled, so the single-quoted JS string reads back the
        // original text.
        new LoginByMob(null).onComplete("{\"nickname\":\"a'b\\c\"}");
        assertEquals("hw_jsbridge_logincomplete('{\"nickname\":\"a\\'b\\\\c\"}')", lastJS());
    }

    @Test
    public void shareSendsWebPageToFriendOrTimeline() {
        ShareInfoBean info = new ShareInfoBean("t", "x", "https://game.example/s");
        // A friend share at level 0 goes to the session scene. A timeline share at
        // TIMELINE_SUPPORTED_SDK_INT goes to the timeline, and one level below it falls back to
        // the session.
        new ShareByMob(fakeApi(0)).shareWX(info, "o1");
        new ShareByMob(fakeApi(Build.TIMELINE_SUPPORTED_SDK_INT)).shareWXPYQ(info, "o1");
        new ShareByMob(fakeApi(Build.TIMELINE_SUPPORTED_SDK_INT - 1)).shareWXPYQ(info, "o1");
        // The first request carries every field of the share: scene, the friend's openid, title,
        // description and page url.
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("o1", req.userOpenId);
        assertEquals("t", req.message.title);
        assertEquals("x", req.message.description);
        assertEquals("https://game.example/s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) sent.get(1)).scene);
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) sent.get(2)).scene);
    }

    @Test
    public void refreshBroadcastRegistersAppAgain() {
        // Counts the WeChat SDK's own register log before and after, so the test expects exactly
        // one more registration for one refresh broadcast.
        int before = countLogged("MicroMsg.SDK.WXApiImplV10", "register app");
        MainActivity.Inst.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // The broadcast is delivered on the main looper, so it must be idled before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, countLogged("MicroMsg.SDK.WXApiImplV10", "register app"));
    }
}
