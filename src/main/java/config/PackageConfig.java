/*
 * Static settings read across the app: the game and WeChat ids, the addresses for the ums config,
 * the openid exchange and the WeChat profile, the conversion platform and the game page. The
 * fields are not final, so AppTest reassigns the addresses at run time.
 */
package config;

import demo.def.PlatformTypeDef;

/**
 * Settings of this package. The values are placeholders; runs and tests point the addresses at
 * this machine.
 */
public class PackageConfig {
    /**
     * The tests expect this value as the gameId query parameter on the first server request and on
     * the openid exchange.
     */
    public static String gameId = "10001";
    public static String wxAppId = "wx0000000000000000";
    /** Game server that swaps a WeChat auth code for the access token and openid. */
    public static String getWXOpenId = "https://game-server.example/wx/getOpenId";
    /** One of the PlatformTypeDef values: where the ad conversions go. */
    public static String actReportPF = PlatformTypeDef.PF_TT;
    public static String umsUrl = "https://config-auth.example/MiniGame/data/getIp.action";
    public static String wxUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo";
    /** The game page that the WebView shows. */
    public static String gameUrl = "https://game.example/index.html";
}
