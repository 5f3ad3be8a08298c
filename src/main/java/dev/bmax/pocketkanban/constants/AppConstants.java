package dev.bmax.pocketkanban.constants;

/**
 * Fixed addresses, ids and delays of the app.
 */
public class AppConstants {

    public static String getPlayStoreUrl() {
        return "https://play.google.com/store/apps/details?id=";
    }

    public static String getMarketUrl() {
        return "market://details?id=";
    }

    /**
     * Must match the VIEW filter of SplashActivity in the manifest.
     */
    public static String getAppLinkUrl() {
        return "https://kanban.example.com/add";
    }

    public static String getLicensesUrl() {
        return "file:///android_asset/licenses.html";
    }

    public static long getPollIntervalMillis() {
        return 1000L;
    }

    public static String getAdMobAppId() {
        return "ca-app-pub-0000000000000000~0000000000";
    }

    public static String getTestDeviceId() {
        return "00000000000000000000000000000000";
    }

    /**
     * No key: the billing stand-in checks no signature.
     */
    public static String getBillingPublicKey() {
        return "";
    }
}
