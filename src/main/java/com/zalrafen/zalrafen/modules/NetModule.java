/*
 * Exposes networking to JavaScript under the name APIHelper. JS passes a request type, a path and
 * a parameter map; the module builds the full URL, configures the HttpClientAsync client, posts
 * the form and reports back through a JS callback. Request results go through callbackJs as two
 * values, a boolean status and a JSON string, whereas both upload paths call back with a single
 * JSON string. Before uploading, uploadFile maps a content or file URI to a filesystem path, and
 * uploadData writes base64 image data to disk on a background AsyncTask. Debug or production hosts
 * are chosen from Config.isdebug on each call.
 */
package com.zalrafen.zalrafen.modules;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.interfaces.HttpClientCallBack;
import com.zalrafen.zalrafen.model.DataEntity;
import com.zalrafen.zalrafen.model.UpdateImageEntity;
import com.zalrafen.zalrafen.network.HttpCallBack;
import com.zalrafen.zalrafen.network.HttpClientAsync;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.network.support.JSONParser;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.Config;
import com.zalrafen.zalrafen.utils.ImageUtil;
import com.zalrafen.zalrafen.utils.InternetUtil;
import com.zalrafen.zalrafen.utils.LogUtils;
import com.zalrafen.zalrafen.utils.StringUtils;
import com.zalrafen.zalrafen.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class NetModule extends ReactContextBaseJavaModule {
    private static final String TAG = "NetModule";
    private final Gson gson;
    /**
     * Kept to resolve the cache directory and content URIs when mapping upload paths.
     */
    final private ReactApplicationContext mContext;

    public NetModule(ReactApplicationContext context) {
        super(context);
        this.mContext = context;
        this.gson = new Gson();
    }

    @Override
    public String getName() {
        return "APIHelper";
    }


    @ReactMethod
    public void setApiUrl(String url) {

    }

    // Not exported: React Native takes one method of a name; request("1", action, ...) sends this.
    public void request(String action, ReadableMap params, String m, final Callback callback) {

        // Null params become an empty map, so the loop below adds nothing and the request is
        // posted with no form fields.
        HashMap<String, Object> parmsMap = null;
        if(params == null) {
            parmsMap = new HashMap<>();
        }else {
            parmsMap = params.toHashMap();
        }

        HttpParams httpParams = new HttpParams();
        for (String key : parmsMap.keySet()) {
            // List values are re-serialized through fastjson into a JSON array string so they fit
            // a flat form field; for example, a JS array [1, 2] is sent as the string "[1,2]". All
            // other values are put unchanged.
            httpParams.put(key, parmsMap.get(key) instanceof ArrayList?(JSONArray.parseArray(JSON.toJSONString(parmsMap.get(key))).toJSONString()):parmsMap.get(key));
        }
        // Logging is switched on for debug builds and off otherwise, and it is set on the client
        // object returned here rather than per request.
        HttpClientAsync httpClientAsync = HttpClientAsync.getInstance();
        //测试接口是走开发日志，线上接口不走日志
        if (com.zalrafen.zalrafen.utils.Config.isdebug) {
            httpClientAsync.setPrintLog(true);
        } else {
            httpClientAsync.setPrintLog(false);
        }

        // 添加  hc_token
        String hcTokenStr = ShareCookie.getHCToken();
        // An empty token is not passed on, so any token the client already holds is left in place.
        if(!TextUtils.isEmpty(hcTokenStr)){
            httpClientAsync.setHctoken(hcTokenStr);
        }

        // The action string is appended after the query mark; for example, action "m=a&b=1" is
        // posted to the chosen host plus /delivery/index.php?m=a&b=1.
        String requestUrl =  (Config.isdebug? Config.ENV_API_ZALRAFEN:Config.PRO_API_ZALRAFEN) + "/delivery/index.php?"+action;

        HttpCallBack httpCallBack = new HttpCallBack(){

            @Override
            public void onHttpSuccess(Object result) {
                DataEntity dataEntity = (DataEntity) result;

                try {
                    // Status comes from DataEntity.isSuccess, but the whole entity is returned as
                    // JSON either way, so JS can also read the server's message on failure.
                    if (dataEntity.isSuccess()) {
                        callbackJs(true, JSONParser.objToJson(result),callback);
                    } else {
                        callbackJs(false, JSONParser.objToJson(result),callback);
                    }

                }catch (Exception ignored){
                    // If serialization throws, JS still gets a reply: false with an empty JSON
                    // object.
                    callbackJs(false,"{}",callback);
                }
            }

            @Override
            public void onHttpFailure(Exception e, String strMsg) {
                // Failures pass the raw message text rather than JSON, or an empty string when
                // there is none.
                if (!TextUtils.isEmpty(strMsg)){
                    callbackJs(false,strMsg,callback);
                }else {
                    callbackJs(false,"",callback);
                }
            }

            @Override
            public void onHttpStarted() {

            }
        };

        httpClientAsync.post(requestUrl,
                httpParams, httpCallBack,
                DataEntity.class);
    }

    /**
     * httpType selects the base URL and the post options. url is the path to append, except for
     * type 4 and unknown types, where it is posted as given.
     */
    @ReactMethod
    public void request(String httpType,String url, ReadableMap params, String m, final Callback callback) {


        try {
            HttpParams httpParams = new HttpParams();

            // Unlike the action overload, values go in unchanged with no list conversion. params
            // is used directly, so it must not be null here.
            HashMap<String,Object> paramsMap = params.toHashMap();
            if (paramsMap.size() > 0) {
                for (String key : paramsMap.keySet()) {
                    httpParams.put(key, paramsMap.get(key));
                }
            }
            HttpClientAsync httpClientAsync = HttpClientAsync.getInstance();
            // Logging is forced on for every request of this overload, whatever Config.isdebug
            // says.
            httpClientAsync.setPrintLog(true);

            // 添加  hc_token
            String hcTokenStr = ShareCookie.getHCToken();
            if(!TextUtils.isEmpty(hcTokenStr)){
                httpClientAsync.setHctoken(hcTokenStr);
            }


            // Only types 4 and 5 change the HC-type setting. For every other type it keeps
            // whatever value the client last had, so the order of calls across types can matter.
            switch (httpType){
                case "0":{
                    // Example for type 0: url "user/info" becomes the host plus /api4/user/info.
                    // The login check runs on the final URL, and on a match the parameters are
                    // handed to ShareCookie before posting.
                    url = (Config.isdebug? Config.ENV_API_ZALRAFEN:Config.PRO_API_ZALRAFEN)+"/"+"api4"+"/"+ url;
                    if(url.contains("login_vali/validation")){
                        ShareCookie.onOldDeviceValidationRequest(paramsMap);
                    }
                }
                break;
                case "1":{
                    url = (Config.isdebug?Config.ENV_API_ZALRAFEN:Config.PRO_API_ZALRAFEN) + "/delivery/index.php?"+url;
                }
                break;
                case "2": {
                    // Types 2 and 3 use their own hosts instead of the Config API constants; type
                    // 3 still picks its test or production host from Config.isdebug.
                    url = "http://micro.shop-api.example/api/" + url;
                }
                break;
                case "3":{
                    url = (Config.isdebug?"http://microapi.test-host.example":"http://microapi.prod-host.example")+"/client_api/"+ url;
                }
                break;
                case "4":{
                    httpClientAsync.setSetHCType(false);
                }
                    break;
                case "5":{ // hcmall api
                    httpClientAsync.setSetHCType(true);
                    // The hcmall base and url are joined with no separator added.
                    url = (Config.isdebug? Config.ENV_API_HCMALL:Config.PRO_API_HCMALL)+url;
                }
                break;
                default:break;
            }




            HttpCallBack httpCallBack = new HttpCallBack(){

                @Override
                public void onHttpSuccess(Object result) {
                    // JS is only called back when the result is non-null.
                    if (result != null) {
                        try {
                            callbackJs(true, JSONParser.objToJson(result),callback);
                        }catch (Exception e){
                            callbackJs(false, StringUtils.getErrorMsg(), callback);
                        }
                    }
                }

                @Override
                public void onHttpFailure(Exception e, String strMsg) {
                    if(!TextUtils.isEmpty(strMsg)){
                        // A failure message of exactly "505" is turned into a success reply with a
                        // synthetic body of status 505, an empty msg and empty data, so JS handles
                        // that code in its normal success path.
                        if("505".equals(strMsg)){
                            callbackJs(true, "{\"status\": 505, \"msg\": \"\",\"data\":{}}", callback);
                        }else {
                            // Other messages, and the empty case below, are wrapped by
                            // StringUtils.getErrorMsg before being sent as a failure.
                            callbackJs(false, StringUtils.getErrorMsg(strMsg), callback);
                        }
                    }else {
                        callbackJs(false, StringUtils.getErrorMsg(), callback);
                    }
                }

                @Override
                public void onHttpStarted() {

                }
            };

            // Each type picks a different post overload and flag set, and type 2 also adds
            // micro_encode=1 to the form. url is trimmed here, so leading or trailing spaces from
            // JS or from the concatenation are dropped.
            if("2".equals(httpType)){
                httpParams.put("micro_encode","1");
                httpClientAsync.post(url.trim(),
                        httpParams, null,true, true,false,true,httpCallBack,
                        DataEntity.class);
            }else if("3".equals(httpType)){
                httpClientAsync.post(url.trim(),
                        httpParams, null,true, false,true,true,httpCallBack,
                        DataEntity.class);
            }else if("4".equals(httpType)){
                // Only type 4 uses the overload with one extra trailing argument.
                httpClientAsync.post(url.trim(),
                        httpParams, null,false, false,true,true,httpCallBack,
                        DataEntity.class, true);
            }else {
                httpClientAsync.post(url.trim(),
                        httpParams, null,false, true,httpCallBack,
                        DataEntity.class);
            }


        }catch (Exception e){
            // An exception while building or posting is only printed, and the callback is not
            // invoked in that case.
            e.printStackTrace();
        }

    }

    @ReactMethod
    public void uploadFile(String path, Double type, Callback callback) {

        String filePath = "";

        // Paths under the app's provider root or cache URI are mapped by cutting off a
        // fixed-length prefix, and the cache case is re-rooted on the real cache directory from
        // mContext.
        if (path.contains("content://com.zalrafen.zalrafen.provider/root")) {
            filePath = path.substring(45, path.length());
        } else if (path.contains("file:///data/user/0/com.zalrafen.zalrafen/cache/")) {
            filePath = mContext.getCacheDir() + "/" + path.substring(48, path.length());
        }

        // Any other path, or a mapping that yields an empty string, falls back to
        // UrlUtils.getRealFilePath on the parsed URI.
        if (TextUtils.isEmpty(filePath)) {
            filePath = UrlUtils.getRealFilePath(mContext, Uri.parse(path));
        }

        //上传图片
        ArrayList<String> items = new ArrayList<>();
        items.add(filePath);

        CommonAction.uploadFile("", filePath, new HttpClientCallBack() {
            @Override
            public void success(Object... args) {
                try {
                    // A success value that is not an UpdateImageEntity throws here and lands in
                    // the catch, which replies with status 0 and a parse-failure message.
                    UpdateImageEntity imageEntity = (UpdateImageEntity) args[0];
                    String json = new Gson().toJson(imageEntity);
                    callback.invoke(json);
                } catch (Exception e) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("status", 0);
                    map.put("msg", "解析失败");
                    String errorJson = JSONParser.objToJson(map);
                    callback.invoke(errorJson);
                }
            }

            @Override
            public void failed(Object... args) {

                HashMap<String, Object> map = new HashMap<>();
                map.put("status", 0);
                // failed is expected to deliver the error message as its second argument; it
                // becomes msg in the status 0 reply.
                map.put("msg", args[1]);
                String errorJson = JSONParser.objToJson(map);
                callback.invoke(errorJson);
            }

            @Override
            public void end() {

            }

            @Override
            public void start() {

            }
        });


    }

    /**
     * Single exit for request results: it logs the JSON, then invokes the JS callback with status
     * and JSON, skipping the call when the callback is null. A React Native callback can be
     * invoked only once.
     */
    private void callbackJs(boolean status,String json,Callback callback){
        LogUtils.i("===========>接口回调:"+json);
        if(callback!=null){
            callback.invoke(status, json);
        }
    }

    // ReactNative-Android 端--base64格式image 转成文件后上传
    @ReactMethod
    public void uploadData(String imageBase64StrIn, Callback callback) {

        // Saving runs on a background task. This lambda fires when that task completes, receives
        // the resulting path and then uploads that file.
        savePicByBase64(imageBase64StrIn, args -> {
            if(args!=null) {
                String filePath = (String) args[0];

                if(filePath!=null){

                    CommonAction.uploadFile("",filePath , new HttpClientCallBack() {
                        @Override
                        public void success(Object... args) {
                            try {
                                // Unlike uploadFile, the success value is serialized with
                                // JSONParser without a cast, so any result type is passed through.
                                callback.invoke(JSONParser.objToJson(args[0]));
                            }catch (Exception e){
                                HashMap<String,Object> map = new HashMap<>();
                                map.put("status",0);
                                map.put("msg","解析失败");
                                String errorJson = JSONParser.objToJson(map);
                                callback.invoke(errorJson);
                            }
                        }
                        @Override
                        public void failed(Object... args) {

                            HashMap<String,Object> map = new HashMap<>();
                            map.put("status",0);
                            map.put("msg",args[1]);
                            String errorJson = JSONParser.objToJson(map);
                            callback.invoke(errorJson);
                        }

                        @Override
                        public void end() {

                        }

                        @Override
                        public void start() {

                        }
                    });
                }
            }
        });
    }

    /**
     * base64 图片保存为文件，通过回调返回路径
     * @param imageBase64StrIn
     */
    private void savePicByBase64(String imageBase64StrIn, com.zalrafen.zalrafen.interfaces.Callback callback) {
        // A one-element array lets the anonymous task replace the path after compression. The
        // starting name is a millisecond timestamp under Config.File.savePath.
        String[] mFilePath = new String[]{Config.File.savePath + System.currentTimeMillis() + ".jpg"};
        InternetUtil.startMyTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                String base64Str = imageBase64StrIn;

                base64Str = base64Str.replace("","");
                // Only a PNG data-URI header is stripped; any other header stays in the string
                // passed to base64ToFile.
                if (base64Str.contains("data:image/png;base64,")) {
                    base64Str = base64Str.replace("data:image/png;base64,","");
                }

                //保存图片
                if (ImageUtil.base64ToFile(base64Str,  mFilePath[0])) {
                    // Decoding the written file confirms the bytes form an image. If they do not,
                    // the task returns early and mFilePath still holds the original path, which is
                    // still reported.
                    Bitmap bitmap = BitmapFactory.decodeFile(mFilePath[0]);

                    if (bitmap == null) {
                        return null;
                    }

                    // The image is compressed and written to a second file prefixed new_. The path
                    // switches to that file only if it exists; otherwise the first file's path is
                    // kept.
                    bitmap = ImageUtil.compressBitmap(bitmap,100);

                    File bmpfile = ImageUtil.bitmapToFile(bitmap, Config.File.savePath + "new_" + System.currentTimeMillis() + ".jpg");
                    if (bmpfile != null && bmpfile.exists()) {
                        mFilePath[0] = bmpfile.getAbsolutePath();
                    }
                }
                return null;
            }

            // onPostExecute runs on the main thread after doInBackground, so a non-null callback
            // gets mFilePath[0] even when writing or decoding failed.
            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if(callback!=null)
                    callback.call(mFilePath[0]);
            }
        });
    }
}
