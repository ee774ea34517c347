package com.zalrafen.zalrafen.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.zalrafen.zalrafen.MainApplication;

/**
 * Environments, base URLs and keys. The hosts are placeholders. When the Java system property
 * zalrafen.api.base is set (e.g. "http://127.0.0.1:8080/"), every API base URL points at that
 * server instead.
 */
public class Config {

    public static boolean isdebug = false;

    public static String PRO_API_ZALRAFEN = "https://api.service.example";
    public static String ENV_API_ZALRAFEN = "http://api.test-host.example";
    public static String PRO_API_HCMALL = "https://hcmall.service.example";
    public static String ENV_API_HCMALL = "http://hcmall.test-host.example";
    public static String BANK_BASEURL = "https://bank.service.example";
    public static String BANKTEST = "http://bank.test-host.example";
    public static String PRO_DEFAULT_URL_HCSC = "https://shop.service.example/";
    public static String PRO_DEFAULT_URL_HYXY = "https://portal.example";
    /** Main host of the current environment; BASEURL may later follow the server's api_url. */
    public static String BASEMAINURL;
    public static String BASEURL;

    /** Pages shown with FLAG_SECURE; none. */
    public static String[] specialFilter;

    /** Whether the login / update modal may show; install clears SHOWUPDATA. */
    public static boolean SHOWLOGIN = true;
    public static boolean SHOWUPDATA = true;
    public static boolean isSubLogin = false;

    // Baidu face licence.
    public static final String licenseID = "YOUR_FACE_LICENSE_ID";
    public static final String licenseFileName = "idl-license.face-android";
    public static final String keyName = "YOUR_FACE_KEY_NAME";

    // Downloaded update APK: apkFilePath + apkname + version + suffix (suffix_tmp while loading).
    public static final String apkFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zalrafen/";
    public static final String apkname = "zalrafen_";
    public static final String suffix = ".apk";
    public static final String suffix_tmp = ".tmp";

    static {
        applyDebugEnvironment(isdebug);
    }

    public static class File {
        /** Temporary images; the folder exists. */
        public static final String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zalrafen/cache/";

        static {
            new java.io.File(savePath).mkdirs();
        }
    }

    /**
     * Switches between the test and production environments, pointing every base URL at the
     * server named by zalrafen.api.base when that property is set.
     */
    public static void applyDebugEnvironment(boolean debug) {
        isdebug = debug;
        String local = System.getProperty("zalrafen.api.base");
        if (!TextUtils.isEmpty(local)) {
            local = local.endsWith("/") ? local.substring(0, local.length() - 1) : local;
            PRO_API_ZALRAFEN = ENV_API_ZALRAFEN = PRO_API_HCMALL = ENV_API_HCMALL = local;
        }
        BASEMAINURL = BASEURL = debug ? ENV_API_ZALRAFEN : PRO_API_ZALRAFEN;
    }

    /** True for an address of a test environment. */
    public static boolean isTestApiUrl(String url) {
        return url != null && url.contains("test");
    }

    /** The res/raw sound of that name, or defaultId when there is none. */
    public static int getVoiceRawId(String name, int defaultId) {
        if (TextUtils.isEmpty(name)) {
            return defaultId;
        }
        MainApplication app = MainApplication.getInstance();
        int id = app.getResources().getIdentifier(name, "raw", app.getPackageName());
        return id == 0 ? defaultId : id;
    }
}
