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

    /** The production main API's address, which HttpRequestTask falls back to after a network failure. */
    public static String PRO_API_ZALRAFEN_DEFAULT = "https://api.service.example";
    public static String PRO_API_ZALRAFEN = PRO_API_ZALRAFEN_DEFAULT;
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

    /** The micro API's hosts (HttpUrl.getNewMicroUrl; APIHelper.request type "3" names the same). */
    public static final String PRO_API_MICRO = "http://microapi.prod-host.example";
    public static final String ENV_API_MICRO = "http://microapi.test-host.example";

    // Keys of the traffic the app signs and encrypts; the API server holds the same ones.
    /** SignTools: MD5 over the sorted params and this key. */
    public static final String SIGN_KEY = "gJKsVyqGA3pnc8q5";
    /** Act: AES/CBC of the main API's datas, key header and ks data. */
    public static final String ACT_KEY = "EQmpsCjHhm8qvZKi";
    public static final String ACT_IV = "DyXKwvDzDPbbVvgw";
    /** AescUtils: AES/CBC of the micro API's bodies. */
    public static final String MICRO_AES_KEY = "LHJ95ExmmZBgDxc3";
    public static final String MICRO_AES_IV = "cX3CQfrNmrxBRqGS";
    /** EncryptUtilsO and RESUtilsO: AES/ECB of the micro shop API's param and data (micro_encode=1). */
    public static final String MICRO_ENCODE_KEY = "MZmGF4tqhSHry658";
    /** SignUtils.getOldAesData: AES/ECB of the old Kuaisong API's param. */
    public static final String KUAISONG_AES_KEY = "rNuBRYz3KgBsQAGd";
    /** RSAUtils: the server's public key (X.509, Base64) until the server hands out another. */
    public static final String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDVsZNAIGozdP/FfoaULa6uNcLy9X+hDArAI/Cv7o2WWH2C3aAE" +
            "xJk4TsSwCOcxNf8+IzgXb6p43q+VR32uG//4tmBAW6vjBupAqokPNahrm1aNiMzFrc7KuhGaWRg7JUlGovgZ3kNV" +
            "fEbEU6Gz+GS3ROf2K2rTtWhCSwgUvJrLiwIDAQAB";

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
            PRO_API_ZALRAFEN_DEFAULT = PRO_API_ZALRAFEN = ENV_API_ZALRAFEN = PRO_API_HCMALL = ENV_API_HCMALL = local;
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
