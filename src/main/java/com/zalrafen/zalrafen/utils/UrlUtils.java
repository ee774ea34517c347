/*
 * Helpers for URL and Uri strings that share no state and work only on their arguments. parse
 * splits a URL into a base and a map of query parameters. getRealFilePath and getFileUri turn a
 * content or file Uri into a file Uri, isOtherWebUrl classifies links, and tel opens the dialer.
 * parseURL pulls the url and ikey values out of two link forms into Intent extras.
 */
package com.zalrafen.zalrafen.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

    /**
     * Both fields stay null for null or blank input; params stays null when there is no '?'.
     */
    public static class UrlEntity {
        //web的基础地址，这里的基础地址是不带有参数的
        public String baseUrl;
        //参数，key-value键值对集合
        public Map<String,Object> params;
    }

    /**
     * 解析url，从中获取参数，方便后期使用
     */
    public static UrlEntity parse(String url) {
        UrlEntity entity = new UrlEntity();
        if (url == null)
            return entity;
        url = url.trim();
        if (url.equals(""))
            return entity;
        //根据"?"来切割字符串，获得url中的参数集
        String[] strs = url.split("\\?", 2);
        //0代表的是基础地址，1代表的是参数，如果没有就是参数为null，之后会有判断
        entity.baseUrl = strs[0];
        // The split limit of 2 keeps any later '?' inside the parameter text. Example: "a?x=1?y"
        // gives base "a" and params {x="1?y"}.
        if (strs.length == 1)
            return entity;
        strs = strs[1].split("&");
        entity.params = new HashMap<String, Object>();
        for (String s :
                strs) {
            // Only the first '=' splits, so values may contain '='. A part with no '=' maps to "",
            // values are not decoded, and a repeated key keeps its last value. Example: "x=1=2&y"
            // gives {x="1=2", y=""}.
            String[] keyvalue = s.split("=", 2);
            entity.params.put(keyvalue[0], keyvalue.length > 1 ? keyvalue[1] : "");
        }
        return entity;
    }

    //测试是否好用的main方法
    public static void main(String[] args) {
        // Prints base and params for null, a bare address, one parameter and two parameters; the
        // null case prints null for both.
        UrlEntity entity = parse(null);
        System.out.println(entity.baseUrl + "\n" + entity.params);
        entity = parse("https://www.123.com");
        System.out.println(entity.baseUrl + "\n" + entity.params);
        entity = parse("https://www.123.com?id=1");
        System.out.println(entity.baseUrl + "\n" + entity.params);
        entity = parse("https://www.123.com?id=1&name=小明");
        System.out.println(entity.baseUrl + "\n" + entity.params);
    }

    /**
     * Rewrites the array in place, and an element whose path cannot be resolved becomes null.
     */
    public static void processUriArrayToFileUriArray(Context context, Uri[] uriArray) {
        if (uriArray == null) {
            return;
        }
        for (int i = 0; i < uriArray.length; i++) {
            uriArray[i] = getFileUri(context, uriArray[i]);
        }
    }

    public static Uri getFileUri(Context context, Uri uri) {
        String filePath = getRealFilePath(context, uri);
        // A null or empty path gives null rather than a Uri for an empty file name.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        return Uri.fromFile(file);
    }

    public static String getRealFilePath( final Context context, final Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        // A Uri with no scheme or the file scheme already holds the path.
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            // Content Uris are resolved by querying the provider for the MediaStore DATA column.
            // data stays null if there is no cursor, no row or no such column.
            Cursor cursor = context.getContentResolver().query( uri, new String[]{ MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        }else{
            // Other schemes, such as http, return the whole Uri string rather than a path.
            data = uri.toString();
        }
        return data;
    }

    /**
     * 判断是否是其他web地址
     */
    public static boolean isOtherWebUrl(String url) {
        if (TextUtils.isEmpty(url)){
            return false;
        }
        // Matches anywhere in the string, so text that only embeds an http or https link also
        // counts, unless it contains the literal tested first.
        if (!url.contains("zalrafen") && (url.contains("http://") || url.contains("https://"))) {
            return true;
        }
        return false;
    }

    /**
     * 直接调用拨号界面
     */
    public static void tel(Context context, Uri uri) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // ACTION_DIAL fills in the number without placing the call, and FLAG_ACTIVITY_NEW_TASK
        // lets a non-Activity context start it.
        boolean hasSimCard = telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        if (hasSimCard) {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ToastUtil.showMessage("没有检测到SIM卡");
        }
    }

    /**
     * 解析URL
     */
    public static Intent parseURL(String url) {
        String tempKey = "ikey";
        String tempUrl = "url";
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(url)) {
            // Text after the first "&url=" becomes the url extra, cut at "&site_short_code=". Text
            // after "act=" in the part before it becomes ikey. Example:
            // "x?act=home&url=page&site_short_code=9" gives url="page", ikey="home".
            if (url.contains("&url=")) {
                String[] split = url.split("&url=");
                // A URL ending in "&url=" splits into one piece, so it falls through to null.
                if (split.length >= 2) {
                    String urlstr = split[1];
                    intent.putExtra(tempUrl, urlstr);
                    if (urlstr.contains("&site_short_code=")) {
                        String[] temp = urlstr.split("&site_short_code=");
                        intent.putExtra(tempUrl, temp[0]);
                    }
                    urlstr = split[0];
                    if (!TextUtils.isEmpty(urlstr) && urlstr.contains("act=")) {
                        String[] split1 = urlstr.split("act=");
                        if (split1.length >= 2) {
                            intent.putExtra(tempKey, split1[1]);
                        }
                    }
                    return intent;
                }
            } else if (url.contains("huawaapp://base?act=")) {
                // Anything after the first '&' is dropped. If the text after the prefix has '=',
                // only the piece between the first and second '=' is kept. Example: prefix +
                // "a=b&c" gives ikey "b".
                String temp = url;
                if (temp.contains("&")) {
                    String[] s = url.split("&");
                    temp = s[0];
                }
                String[] split1 = temp.split("huawaapp://base\\?act=", -1);
                String urlstr = split1[split1.length - 1];
                if (urlstr.contains("=")) {
                    String[] split = urlstr.split("=");
                    intent.putExtra(tempKey, split[1]);
                } else {
                    intent.putExtra(tempKey, urlstr);
                }
                return intent;
            }
        }
        // Null for empty input or a string that matches neither form.
        return null;
    }
}
