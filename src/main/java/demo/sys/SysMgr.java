/*
 * Lazily made singleton that posts JavaScript to the UI thread and evaluates it in
 * MainActivity.Inst's WebView, discarding any result. MainActivity must have run onCreate first,
 * because Inst and its webView are read without a check.
 */
package demo.sys;

import demo.MainActivity;

/**
 * Singleton that hands JavaScript to the game page in MainActivity's WebView.
 */
public class SysMgr {
    private static SysMgr _inst;

    public static SysMgr getInst() {
        if (_inst == null) {
            _inst = new SysMgr();
        }
        return _inst;
    }

    public void runJS(final String js) {
        final MainActivity activity = MainActivity.Inst;
        // WebView calls must be made on the thread that owns the view, so the script is posted
        // rather than run on the caller's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.webView.evaluateJavascript(js, null);
            }
        });
    }
}
