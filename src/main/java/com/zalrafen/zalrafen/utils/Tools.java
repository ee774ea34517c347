/*
 * Static helpers for request handling, map coordinates, HTML wrapping and package checks, with no
 * shared state. transformSubmitData turns a BaseRequest into JSON with Gson, logs it and returns
 * the output of Act.encrypt. jointUrl appends an appid and a timestamp to a URL that already has a
 * query string. clearUrl strips everything from the first "&appid=" onward.
 */
package com.zalrafen.zalrafen.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalrafen.zalrafen.model.PointBean;
import com.zalrafen.zalrafen.network.Act;
import com.zalrafen.zalrafen.network.request.BaseRequest;

import java.util.Random;

import org.json.JSONObject;

public class Tools {
    /**
     * True for a non-empty url that matches any configured host. Some hosts are tested with
     * contains, so they match anywhere in the string, query included. Others must appear as a
     * prefix.
     */
    public static boolean isZalrafenApi(String url) {
        return !TextUtils.isEmpty(url) && (url.contains(Config.ENV_API_HCMALL) || url.contains(Config.PRO_API_HCMALL) || url.startsWith(Config.PRO_API_ZALRAFEN) ||
                url.startsWith(Config.BANKTEST) || url.contains(Config.ENV_API_ZALRAFEN) ||
                url.contains(Config.BANK_BASEURL));
    }

    public static boolean isKuaisongApi(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://micro.service.example"));
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** GCJ-02 (AMap) to BD-09 (Baidu). */
    public static PointBean AMapToBMap(PointBean point) {
        // Treats (longitude, latitude) as polar coordinates, nudges the radius and angle by small
        // sine and cosine terms, then adds fixed offsets. The first constructor argument is the
        // latitude (sine) term and the second is the longitude (cosine) term.
        double x = point.getLongitude(), y = point.getLatitude();
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new PointBean(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /** BD-09 (Baidu) to GCJ-02 (AMap). */
    public static PointBean BMaptoAMap(PointBean point) {
        // Removes the offsets first, then subtracts perturbations computed from the shifted point.
        // The result approximately undoes AMapToBMap rather than inverting it exactly.
        double x = point.getLongitude() - 0.0065, y = point.getLatitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new PointBean(z * Math.sin(theta), z * Math.cos(theta));
    }




    public static String transformSubmitData(BaseRequest request) {
        Gson gson = new Gson();
        // Any failure in serializing, parsing or encrypting is caught, and the method returns
        // null, so callers must check for null.
        Act act = null;
        try {
            act = new Act();
            //转化为json格式字符
            JSONObject postObject = new JSONObject(gson.toJson(request));
            LogUtils.i("Tools:request params:" + postObject.toString());
            return act.encrypt(postObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getModelString(Class cls) {
        return cls.getSimpleName();
    }

    /**
     * The url must already contain a "?" because only "&" pairs are appended. For example, "h?x=1"
     * becomes "h?x=1&appid=mobile&t=<millis>", and the timestamp makes each result unique.
     */
    public static String jointUrl(String url) {
        StringBuffer sb = new StringBuffer();
        sb.append(url);
        sb.append("&appid=mobile");
        sb.append("&t=" + System.currentTimeMillis());
        return sb.toString();
    }

    /**
     * 清除url中的appid参数
     */
    public static String clearUrl(String url) {
        String result = null;
        // Cuts at the first "&appid=", which also drops the "&t=" that jointUrl adds after it. For
        // example, "h?x=1&appid=mobile&t=5" becomes "h?x=1". A null url throws
        // NullPointerException.
        if (url.contains("&appid=")) {
            result = url.substring(0, url.indexOf("&appid=", 0));
        } else {
            result = url;
        }
        return result;
    }

    /**
     * 获取随机字符串
     */
    public static String getRandomeStr() {
        // Each of the 10 characters is drawn independently from these 62 letters and digits.
        char[] chars =
                "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 10; i++) {
            char c = chars[random.nextInt(chars.length)];
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * 判断字段是否应该被忽略
     */
    public static boolean fieldShouldIgnor(String str) {
        // True for null, "", the literal text "null" or an empty JSON array "[]". A string of only
        // whitespace is not ignored.
        return (str == null || "".equals(str) || "null".equals(str) || TextUtils.isEmpty(str) || "[]".equals(str));
    }

    /**
     * The body is inserted unescaped inside div#isd. openPhoto passes the index of the img whose
     * src matches to window.zalrafen.openPhotoPreview, so the WebView must expose an object named
     * zalrafen.
     */
    public static String wrapHtml(String body) {
        // The viewport disables user zoom, and the style limits images to the page width while
        // keeping their aspect ratio.
        String imgPreScript =
                "<html><head> <meta name=\"content-type\" content=\"text/html; charset=utf-8\">\n"
                        +
                        " <meta http-equlv=\"Content-Type\" content=\"text/html;charset=utf-8\">" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                        "<style>*{margin:0;padding:0;}img{max-width: 100%; width:auto; height:auto;}</style></head><body><div id=\"isd\">";
        // openPhoto is only defined here; nothing in the wrapper binds it to image clicks, so the
        // body must call it.
        String imgPostScript =
                "</div></body><script>\n" + "    function openPhoto(e) {\n" +
                        "        var ids = document.getElementById(\"isd\");\n" +
                        "        var objs = ids.getElementsByTagName(\"img\");\n" +
                        "        for (let i = 0; i < objs.length; i++) {\n" +
                        "            if (e.src == objs[i].getAttribute(\"src\")) {\n" +
                        "                window.zalrafen.openPhotoPreview(i);\n" + "                break;\n" +
                        "            }\n" + "        }\n" + "    }\n" + "\n" +
                        "</script></html>";

        return imgPreScript + body + imgPostScript;


    }

    /**
     * 判断app是否安装
     * @param packageName apk包名
     * @return 安装true，未安装false
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // getPackageInfo throws when the package is not found, which sends control to the catch
        // and returns false.
        boolean isInstall = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo(packageName,0);
            isInstall = true;
        } catch (Exception e) {
            e.printStackTrace();
            isInstall = false;
        }
        return isInstall;
    }


}
