/*
 * Drives the WeChat login for the JS game layer. loginPlatform sends an auth request through the
 * shared IWXAPI, and the resulting auth code is handed to getAccessToken, which asks the game
 * server for a token and openid. getUserInfo then stores the openid and builds the profile JSON
 * that onComplete passes back. Every outcome is reported by running a hw_jsbridge_* JS call
 * through SysMgr and logging an event through MpsdkMgr, whose last argument tells the failures
 * apart. ShareSDKMgr later reads the stored openid for shares.
 */
package demo.mob;

import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import config.PackageConfig;

import demo.MainActivity;
import demo.mpsdk.MpsdkMgr;
import demo.mpsdk.ReportDef;
import demo.sys.SysMgr;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByMob{
    private static String TAG = "LoginByMob";
    private IWXAPI _api;
    /**
     * Null until getUserInfo runs. It is set before the user-info request, so it is available even
     * if that request fails.
     */
    private String _openId;
    public String getOpenId(){return _openId;}
    public LoginByMob(IWXAPI api) {
        _api = api;
    }

    /**
     * Failures are reported as "3" when no API object was given and "0" when WeChat is not
     * installed. onCancel and onDenied use "1" and "2".
     */
    public void loginPlatform(String platform) {
        if(null == _api){
            SysMgr.getInst().runJS("hw_jsbridge_loginerror('')");
            MpsdkMgr.getInst().reportEvent(ReportDef.REPORT_LOGINPLATFORM_ERROR,"wx","3");
            // Returning here also skips setNoSplashStamp below, unlike the other two paths.
            return;
        }
        if (!_api.isWXAppInstalled()) {
            // The toast is shown on MainActivity.Inst, so that activity must already exist.
            Toast.makeText(MainActivity.Inst,"请先安装微信客户端",Toast.LENGTH_SHORT).show();
            SysMgr.getInst().runJS("hw_jsbridge_loginerror('')");
            MpsdkMgr.getInst().reportEvent(ReportDef.REPORT_LOGINPLATFORM_ERROR,"wx","0");
        }else{
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_test_state";
            // The transaction tag marks this request as a login, apart from the "TYPE_SHARE"
            // requests built in ShareByMob.
            req.transaction = "TYPE_LOGIN";
            _api.sendReq(req);
            MpsdkMgr.getInst().reportEvent(ReportDef.REPORT_LOGINPLATFORM_START,"wx");
        }

        // Stamps the current time, so MpsdkMgr.showSplashAd skips any splash ad for the next 10
        // seconds.
        MpsdkMgr.getInst().setNoSplashStamp();
    }

    public boolean isAuthValid(String authInfo){
        return false;
    }

    /**
     * Swaps the auth code for a token through the game server. The JSON reply must carry "error",
     * and when that is 0 it must also carry "access_token" and "openid"; a reply that doesn't is
     * reported like a failed request.
     */
    public void getAccessToken(String code) {
        Log.i(TAG,"getAccessToken->" +code);
        // The request runs asynchronously, so this method returns before either callback fires.
        OkHttpUtils.get().url(PackageConfig.getWXOpenId)
                .addParams("gameId", PackageConfig.gameId)
                .addParams("code", code)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG,"getAccessToken::onError->" + e.getMessage());
                SysMgr.getInst().runJS("hw_jsbridge_loginerror('')");
                MpsdkMgr.getInst().reportEvent(ReportDef.REPORT_LOGINPLATFORM_ERROR,"wx","error_open_" +id);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG,"getAccessToken::onResponse" + id +", response" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws if "error" is missing or the body is not JSON. Either case
                    // lands in the catch below and is reported like a failed request.
                    int err = jsonObject.getInt("error");
                    if (err == 0) {
                        String access_token = jsonObject.getString("access_token");
                        String openid = jsonObject.getString("openid");
                        getUserInfo(access_token, openid);
                    }else{
                        SysMgr.getInst().runJS("hw_jsbridge_loginerror('')");
                        // The server's code goes into the event; for example, error 5 is reported
                        // as "error_response_5".
                        MpsdkMgr.getInst().reportEvent(ReportDef.REPORT_LOGINPLATFORM_ERROR,"wx","error_response_" + err);

                    }
                }catch (JSONException e)
                {
                    e.printStackTrace();
                    SysMgr.getInst().runJS("hw_jsbridge_loginerror('')");
                    MpsdkMgr.getInst().reportEvent(ReportDef.REPORT_LOGINPLATFORM_ERROR,"wx","error_open_" +id);
                }
            }
        });
    }

    public void getUserInfo(String access_token, final String openid){
        Log.d(TAG,"getUserInfo->access_token:" + access_token + " openid:" + openid);
        _openId = openid;
        OkHttpUtils.get().url(PackageConfig.wxUserInfoUrl)
                .addParams("access_token", access_token)
                .addParams("openid", openid)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.d(TAG,"getUserInfo::onError->" + e.getMessage());
                // Both callbacks build the same profile from this template and fill in only the
                // openid. The HTTP response is therefore only logged, and the login completes even
                // when the request fails.
                String fmt = "{\"openid\":\"%s\",\"nickname\":\"\",\"sex\":1,\"language\":\"zh_CN\",\"city\":\"\",\"province\":\"\",\"country\":\"CN\",\"headimgurl\":\"\",\"privilege\":[],\"unionid\":\"\"}";
                // For example, openid "abc" yields {"openid":"abc","nickname":"",...} with every
                // other field fixed.
                String info = String.format(fmt, openid);
                onComplete(info);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG,"getUserInfo::onResponse" + id +", response" + response);
                String fmt = "{\"openid\":\"%s\",\"nickname\":\"\",\"sex\":1,\"language\":\"zh_CN\",\"city\":\"\",\"province\":\"\",\"country\":\"CN\",\"headimgurl\":\"\",\"privilege\":[],\"unionid\":\"\"}";
                String info = String.format(fmt, openid);
                onComplete(info);
            }
        });
    }

    public void onComplete(String info) {
        // escape for the single-quoted JS string literal
        String escaped = info == null ? null : info.replace("\\", "\\\\").replace("'", "\\'");
        String jsCmd = String.format("hw_jsbridge_logincomplete('%s')", escaped);
        SysMgr.getInst().runJS(jsCmd);
        MpsdkMgr.getInst().reportEvent(ReportDef.REPORT_LOGINPLATFORM_END,"wx");
    }

    /**
     * Reported with code "1", while the JS side gets the cancel call rather than the error call.
     */
    public void onCancel() {
        Log.d(TAG, "login onCancel: platform: wx");
        SysMgr.getInst().runJS("hw_jsbridge_logincancel('')");
        MpsdkMgr.getInst().reportEvent(ReportDef.REPORT_LOGINPLATFORM_ERROR,"wx","1");
    }

    /**
     * Denial reaches JS as an ordinary login error and is told apart only by the reported code
     * "2".
     */
    public void onDenied() {
        Log.d(TAG, "login onDenied: platform: wx");
        SysMgr.getInst().runJS("hw_jsbridge_loginerror('')");
        MpsdkMgr.getInst().reportEvent(ReportDef.REPORT_LOGINPLATFORM_ERROR,"wx","2");
    }
}
