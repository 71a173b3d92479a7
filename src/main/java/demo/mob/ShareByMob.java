/*
 * Builds WeChat share requests for a web page link from a ShareInfoBean and sends them through the
 * IWXAPI supplied by ShareSDKMgr. shareWX always targets a chat session. shareWXPYQ targets the
 * timeline when the installed WeChat supports it and otherwise falls back to a chat session. The
 * QQ and QZone methods only log and send nothing.
 */
package demo.mob;

import android.util.Log;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import demo.bean.ShareInfoBean;

public class ShareByMob {
    private static String TAG = "ShareByMob";

    private IWXAPI _api;

    public ShareByMob(IWXAPI api) {
        _api = api;
    }

    public void shareQQ(ShareInfoBean info) {
        Log.d(TAG, "shareQQ:功能暂未实现");
    }

    public void shareQZone(ShareInfoBean info) {
        Log.d(TAG, "shareQZone:功能暂未实现");
    }

    /**
     * @Description 分享给微信好友
     *
     */
    public void shareWX(ShareInfoBean info, String openid){
        Log.d(TAG, "shareWX:" + info.toString());
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = info.getUrl();
        // The page URL, title and text all come from the bean, which must be non-null because
        // toString is called on it first.
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = info.getTitle();
        message.description = info.getText();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // This is the same tag as in shareWXPYQ, and it is distinct from the login's "TYPE_LOGIN".
        req.transaction = "TYPE_SHARE";
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // The openid comes from LoginByMob and is null if no login has reached getUserInfo.
        req.userOpenId = openid;
        _api.sendReq(req);
    }

    /**
     * @Description 分享到朋友圈
     *
     */
    public void shareWXPYQ(ShareInfoBean info, String openid){
        Log.d(TAG, "shareWXPYQ:" + info.toString());
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = info.getUrl();
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = info.getTitle();
        message.description = info.getText();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "TYPE_SHARE";
        req.message = message;

        // This is the API level reported by the installed WeChat app, compared below with the
        // SDK's minimum level for timeline sharing.
        int wxSdkVersion = _api.getWXAppSupportAPI();

        if (wxSdkVersion >= Build.TIMELINE_SUPPORTED_SDK_INT) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            // Older clients get the same chat-session share as shareWX instead.
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        req.userOpenId = openid;
        _api.sendReq(req);
    }
}
