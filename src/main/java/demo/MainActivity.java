/*
 * Launcher activity that puts a JavaScript-enabled WebView on screen with PackageConfig.gameUrl,
 * publishes itself as Inst, and then starts ShareSDKMgr and MpsdkMgr.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import config.PackageConfig;

import demo.mob.ShareSDKMgr;
import demo.mpsdk.MpsdkMgr;

/**
 * The launcher: shows the game page and starts WeChat and the mpsdk.
 */
public class MainActivity extends Activity {
    public static MainActivity Inst;
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static handle that SysMgr and the tests read to reach the WebView; each onCreate
        // replaces it.
        Inst = this;
        webView = new WebView(this);
        // Without JavaScript, the calls that SysMgr evaluates in the page would not run.
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(PackageConfig.gameUrl);

        ShareSDKMgr.getInst().Init();
        MpsdkMgr.getInst().Init();
    }
}
