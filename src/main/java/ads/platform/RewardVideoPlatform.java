/*
 * Fixed list of reward-video ad platforms, each pairing a short lowercase key with the fully
 * qualified name of an implementation class, stored as plain text; nothing in the enum loads that
 * class.
 */
package ads.platform;

public enum RewardVideoPlatform {

    /**
     * TopOn
     */
    TOP_ON("topon", "com.mivivan.sdk.ads.impl.TopOnRewardVideoAd"),

    /**
     * Google admob
     */
    ADMOB("admob", "com.mivivan.sdk.ads.impl.AdmobRewardVideoAdPlatform"),

    /**
     * Ironsource 视频广告平台
     */
    ICRONSOURCE("ironsource", "com.mivivan.sdk.ads.impl.IronsourceRewardVideoAd");

    /**
     * 平台名称
     */
    private String platformName;

    /**
     * 视频广告所在的类
     */
    private String implClassName;

    /**
     * Both values are set once per constant and exposed only through the getters.
     */
    RewardVideoPlatform(String platformName, String implClassName) {
        this.platformName = platformName;
        this.implClassName = implClassName;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getImplClassName() {
        return implClassName;
    }
}
