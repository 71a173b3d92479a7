/*
 * A lazily created singleton creates and registers the WeChat API object and hands it to one
 * LoginByMob and one ShareByMob. It then forwards login and share calls to them. Init must run
 * before any other method, because both helpers stay null until then. Share calls pass along the
 * openid held by the login helper.
 */
package demo.mob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import config.PackageConfig;

import demo.MainActivity;
import demo.bean.ShareInfoBean;

public class ShareSDKMgr {
	private static String TAG = "ShareSDKMgr";
	private static ShareSDKMgr _inst;

	private IWXAPI _api;

	private LoginByMob _login;
	private ShareByMob _share;
	public static ShareSDKMgr getInst(){
		if(_inst == null){
			_inst = new ShareSDKMgr();
		}
		return _inst;
	}

    public void Init(){
		// Needs MainActivity.Inst to exist. The same app id is used here and for registration.
		_api = WXAPIFactory.createWXAPI(MainActivity.Inst, PackageConfig.wxAppId, true);
		_api.registerApp(PackageConfig.wxAppId);

		// Registers the app id again whenever WeChat sends its refresh broadcast, so registration
		// is kept after that refresh.
		MainActivity.Inst.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				_api.registerApp(PackageConfig.wxAppId);
			}
		}, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

		_login = new LoginByMob(_api);
		_share = new ShareByMob(_api);
    }

    /**
     * Returns null until a login has reached LoginByMob.getUserInfo.
     */
    public String getOpenId(){
		return _login.getOpenId();
	}

	public void loginPlatform(String platform){
		_login.loginPlatform(platform);
	}

	public boolean isAuthValid(String authInfo) {
		return _login.isAuthValid(authInfo);
	}

	public void getAccessToken(String code) {
		_login.getAccessToken(code);
	}

	public void onCancel() {
		_login.onCancel();
	}

	public void onDenied() {
		_login.onDenied();
	}

	/**
	 * Only logs; nothing is shared.
	 */
	public void onekeyShare(String title, String text, String imageUrl, String url) {
		Log.d(TAG, "onekeyShare:功能暂未实现");
	}

	public void shareWX(ShareInfoBean info){
		_share.shareWX(info, _login.getOpenId());
	}

	public void shareQQ(ShareInfoBean info) {
		_share.shareQQ(info);
	}

	public void shareQZone(ShareInfoBean info) {
		_share.shareQZone(info);
	}

	public void shareWXPYQ(ShareInfoBean info) {
		_share.shareWXPYQ(info, _login.getOpenId());
	}

}
