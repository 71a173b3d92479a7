/*
 * Activity that WeChat opens with its reply. onCreate builds an IWXAPI for PackageConfig.wxAppId,
 * and handleIntent hands the intent to onReq or onResp. A login reply is routed by error code to
 * the ShareSDKMgr singleton: OK passes the auth code to getAccessToken, cancel goes to onCancel
 * and denial to onDenied. The activity finishes after any request or response.
 */
package demo.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import config.PackageConfig;

import demo.mob.ShareSDKMgr;

/**
 * WeChat delivers its answers here: the login's auth code goes on to ShareSDKMgr.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private IWXAPI _api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _api = WXAPIFactory.createWXAPI(this, PackageConfig.wxAppId, false);
        _api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat get no handling; the activity only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp:" + resp.errCode);
        // Only SendAuth responses are routed. Any other response type, or any other error code
        // such as a failed send, only finishes the activity.
        if (resp instanceof SendAuth.Resp) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ShareSDKMgr.getInst().getAccessToken(((SendAuth.Resp) resp).code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ShareSDKMgr.getInst().onCancel();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ShareSDKMgr.getInst().onDenied();
                    break;
            }
        }
        // Runs for every response, routed or not; WeChatTest asserts isFinishing after each
        // answer.
        finish();
    }
}
