package com.zalrafen.zalrafen.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalrafen.zalrafen.utils.LogUtils;
import com.zalrafen.zalrafen.utils.SharedPreferencesUtils;
import com.zalrafen.zalrafen.utils.SignTools;
import com.zalrafen.zalrafen.utils.SignUtils;
import com.zalrafen.zalrafen.utils.Tools;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * Singleton client. Every request is reached through getInstance(), so printLog and the
 * credentials provider set here apply to all callers.
 */
public class HttpClientAsync extends HttpClient {

    private static HttpClientAsync mHttpClient;
    private final Gson mGson = new Gson();

    private Act aesUtil;

    /**
     * If Act cannot be built, the exception is only printed and aesUtil stays null, so
     * construction itself never fails.
     */
    private HttpClientAsync(){
        super();
        try {
            aesUtil = new Act();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isPrintLog() {
        return printLog;
    }

    public void setPrintLog(boolean printLog) {
        this.printLog = printLog;
    }

    public void setCredentialsProvider(CredentialsProvider provider) {
        getHttpClient().setCredentialsProvider(provider);
    }

    /**
     * Lazy double-checked creation. The lock is the interned string literal, so any other code
     * that synchronizes on the same literal shares this lock.
     */
    public static HttpClientAsync getInstance() {
        if (mHttpClient == null) {
            synchronized ("1.5.0") {
                if (mHttpClient == null) {
                    mHttpClient = new HttpClientAsync();
                }
            }
        }
        return mHttpClient;
    }

    /**
     *
     * @param url
     * @param callBack
     */
    public void get(String url, HttpCallBack callBack) {
        get(url, null, callBack);
    }
    /**
     *
     * @param url
     * @param callBack
     * @param clazz
     */
    public <T> void get(String url, HttpCallBack callBack, Class<T> clazz) {
        get(url, null, callBack, clazz);
    }
    /**
     *
     * @param url
     * @param params
     * @param callBack
     */
    public void get(String url, HttpParams params, HttpCallBack callBack) {
        get(url, params, null, callBack, null);
    }
    /**
     *
     * @param url
     * @param params
     * @param callBack
     * @param clazz
     */
    public <T> void get(String url, HttpParams params, HttpCallBack callBack, Class<T> clazz) {
        get(url, params, null, callBack, clazz);
    }
    /**
     *
     * @param url
     * @param params
     * @param tag 请求标签
     * @param callBack
     */
    public <T> void get(String url, HttpParams params, String tag, HttpCallBack callBack) {
        // The URL is trimmed before the query built from params is appended.
        sendRequest(new HttpGet(getUrlWithParams(url.trim(), params)), tag, false, callBack, null);
    }
    /**
     *
     * @param url
     * @param params
     * @param tag 请求标签
     * @param callBack
     * @param clazz
     */
    public <T> void get(String url, HttpParams params, String tag, HttpCallBack callBack,Class<T> clazz) {
        sendRequest(new HttpGet(getUrlWithParams(url.trim(), params)), tag, false, callBack, clazz);
    }


    /**
     * post方法
     *
     * @param url       请求地址
     * @param callBack  返回结果回调
     */
    public void post(String url, HttpCallBack callBack) {
        post(url, null, callBack);
    }
    /**
     * post方法
     *
     * @param url       请求地址
     * @param params    请求参数
     * @param callBack  返回结果回调
     */
    public void post(String url, HttpParams params, HttpCallBack callBack) {
        post(url, params, false, callBack, null);
    }

    /**
     * post方法
     *
     * @param url       请求地址
     * @param params    请求参数
     * @param callBack  返回结果回调
     */
    public void post(String url, HttpParams params, boolean isOld, HttpCallBack callBack) {
        post(url, params, isOld, callBack, null);
    }

    /**
     * 访问post接口返回JavaBean
     * @param url
     * @param params
     * @param callBack
     * @param clazz
     * @param <T>
     */
    public <T> void post(String url, HttpParams params, HttpCallBack callBack, Class<T> clazz) {
        post(url, params, null, false, callBack, clazz);
    }

    /**
     * Goes through the micro branch of the full overload: tag null, isOld, isParam and keepAlive
     * false.
     */
    public <T> void postNewMicro(String url, HttpParams params, HttpCallBack callBack, Class<T> clazz) {
        post(url, params, null, false, false, true, false, callBack, clazz);
    }
    /**
     * 访问post接口返回JavaBean
     * @param url
     * @param params
     * @param callBack
     * @param clazz
     * @param <T>
     */
    public <T> void post(String url, HttpParams params, boolean isOld, HttpCallBack callBack, Class<T> clazz) {
        // Sends params.getEntity() as it is, so this overload and the one below skip the signing
        // and encryption done by the nine-argument post.
        post(url, params != null ? params.getEntity() : null, null, isOld, callBack, clazz);
    }

    public <T> void post(String url, HttpParams params, String tag, boolean isOld, HttpCallBack callBack) {
        post(url, params != null ? params.getEntity() : null,tag, isOld, callBack, null);
    }
    /**
     * 访问post接口返回JavaBean
     * @param url
     * @param params
     * @param callBack
     * @param clazz
     * @param <T>
     */
    public <T> void post(String url, HttpParams params, String tag, boolean isOld, HttpCallBack callBack, Class<T> clazz) {
        // isParam, isMicro and keepAlive are all false, so the request is signed, and for a
        // Zalrafen API the payload is sent under "data".
        post(url, params, tag, isOld, false, false, false, callBack, clazz);
    }

    /**
     * The flag is keepAlive (HttpRequestTask's isRN: JS gets the whole reply), as APIHelper.request
     * passes it; the part a wrapped request sends follows its wrapper.
     */
    public <T> void post(String url, HttpParams params, String tag, boolean isOld, boolean keepAlive, HttpCallBack callBack, Class<T> clazz) {
        post(url, params, tag, isOld, false, false, keepAlive, callBack, clazz);
    }

    /**
     * Main path. It builds the request in this order: signing, Zalrafen RSA wrapping, old Kuaisong
     * AES wrapping, then multipart assembly.
     */
    public <T> void post(String url, HttpParams params, String tag, boolean isOld, boolean isParam, boolean isMicro, boolean keepAlive, HttpCallBack callBack, Class<T> clazz) {
        try {
            if (params == null)
                params = new HttpParams();
            if (isMicro) {
                SharedPreferencesUtils sp = new SharedPreferencesUtils();
                // When the stored flag is "0" the method returns without sending anything, and the
                // callback is never invoked.
                String isV2 = sp.getString("is_micro_v2_store");
                if("0".equals(isV2)) {
                    return;
                }
                //带文件时直接请求，否则参数加密后放在data中
                HttpParams httpParams = new HttpParams();
                // With a "file" entry only the file wrapper is handed to sendRequest. The other
                // url params are not added to this request.
                HttpParams.FileWrapper file = params.getFileParams().get("file");
                if(null != file) {
                    sendRequest(new HttpPost(url), tag, isOld, keepAlive, true, callBack, clazz, file);
                    return;
                }
                // The plain params become JSON, are encrypted, and go out as a url-encoded "data"
                // field. This branch never adds timestamp, noncestr or sign.
                JSONObject jsonObject = new JSONObject(params.getUrlParams());
                String dataEncode = AescUtils.aesEncrypt(jsonObject.toString());
                httpParams.put("data", dataEncode);
                post(url, httpParams.getEntity(),tag, isOld, keepAlive, true, callBack, clazz);
                return;
            }
            String reqparams = params.getParamString();
            if (!TextUtils.isEmpty(reqparams)){
                // Params that bring a signature of their own (a key such as "sign" or a printer's
                // "m_sign") are sent as they are; values don't count. Empty params are never signed.
                if (params.getUrlParams().keySet().stream().noneMatch(key -> key.contains("sign"))){
                    params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                    Random random = new Random();
                    // Math.abs leaves Integer.MIN_VALUE negative, so the nonce can begin with '-'.
                    String nonce = String.valueOf(Math.abs(random.nextInt()));
                    params.put("noncestr", nonce);
                    // The sign covers timestamp and noncestr, so they must be put before it and
                    // "sign" after it.
                    String sign = SignTools.getSign(params.getUrlParams());
                    params.put("sign",sign);
                }
            }
            // Params longer than 3000 characters are logged by length only.
            HttpRequestTask.println("HttpClientAsync", (params.toString().length() > 3000 ? "params参数长度为 =  "+params.toString().length():params.toString()));
            if (params.getUrlParams().size() == 0) {
                // An empty request still carries this one unsigned field.
                params.put("aaa", "hello");
            }
            LogUtils.i(params.toString());
            HttpParams requestParams = params;
            if (Tools.isZalrafenApi(url)) {
                //华娃业务接口参数加密后放在data中
                String dataEncode = SignUtils.getRsaString(params.getUrlParams());
                HttpParams httpParams = new HttpParams();
                httpParams.put("data", dataEncode);
                requestParams = httpParams;
            }
            if (isOld && Tools.isKuaisongApi(url)) {
                // Wraps requestParams, so for a URL matching both checks the RSA "data" wrapper is
                // itself encrypted into "param".
                String kuaisongDataEncode = SignUtils.getOldAesData(requestParams.getUrlParams());
                HttpParams httpParams = new HttpParams();
                httpParams.put("param", kuaisongDataEncode);
                requestParams = httpParams;
            }
            MultipartEntity entity = new MultipartEntity();
            //文件取自原始参数
            HttpParams.FileWrapper file = params.getFileParams().get("file");
            if(null != file) {
                entity.addPart("file", new FileBody(file.getFile(), file.getFileName(), file.getContentType(), ""));
            }
            // Unwrapped params are sent field by field as UTF-8. A wrapped request sends its single
            // part: "param" for the old Kuaisong API, "data" otherwise.
            if (requestParams == params) {
                for (Map.Entry<String, Object> entry : requestParams.getUrlParams().entrySet()) {
                    entity.addPart(entry.getKey(), new StringBody(""+entry.getValue(), Charset.forName("UTF-8")));
                }
            } else {
                if (requestParams.getUrlParams().containsKey("param"))
                    entity.addPart("param", new StringBody(""+requestParams.getUrlParams().get("param")));
                else
                    entity.addPart("data", new StringBody(""+requestParams.getUrlParams().get("data")));
            }
            requestParams.getEntity();
            post(url, entity,tag,isOld, keepAlive, callBack,clazz);
        } catch (Exception e) {
            // Any failure while building the request is reported through the callback as 请求异常.
            LogUtils.i(e.getMessage());
            callBack.onHttpFailure(e, "请求异常");
        }
    }

    /**
     * 访问post接口返回JavaBean
     * @param url
     * @param params
     * @param callBack
     * @param clazz
     * @param <T>
     */
    public <T> void post(String url, HttpParams params, String tag, boolean isOld, boolean isParam, boolean isMicro, boolean keepAlive, HttpCallBack callBack, Class<T> clazz,boolean isWap) {
        // Sends params as given with no signing or encryption. A "param" entry, when present, is
        // the only text part.
        try {
            if (params == null) {
                params = new HttpParams();
            }
            params.getParamString();
            MultipartEntity entity = new MultipartEntity();
            HttpParams.FileWrapper file = params.getFileParams().get("file");
            if(null != file) {
                entity.addPart("file", new FileBody(file.getFile(), file.getFileName(), file.getContentType(), ""));
            }
            if ((params.getUrlParams().get("param") != null)) {
                entity.addPart("param", new StringBody(""+params.getUrlParams().get("param")));
            } else {
                for (Map.Entry<String, Object> entry : params.getUrlParams().entrySet()) {
                    entity.addPart(entry.getKey(), new StringBody(""+entry.getValue(), Charset.forName("UTF-8")));
                }
            }
            post(url, entity,tag,isOld, keepAlive, callBack,clazz,isWap);
        } catch (Exception e) {
            LogUtils.i(e.getMessage());
            callBack.onHttpFailure(e, "请求异常");
        }
    }
    /**
     * A null entity leaves the POST without a body.
     */
    public <T> void post(String url, HttpEntity entity, String tag, boolean isOld, boolean keepAlive, HttpCallBack callBack, Class<T> clazz) {
        HttpPost post = new HttpPost(url);
        if (entity != null) {
            post.setEntity(entity);
        }
        sendRequest(post,tag,isOld, keepAlive, callBack,clazz);
    }
    public <T> void post(String url, HttpEntity entity, String tag, boolean isOld, boolean keepAlive, HttpCallBack callBack, Class<T> clazz,boolean isWap) {
        HttpPost post = new HttpPost(url);
        if (entity != null) {
            post.setEntity(entity);
        }
        sendRequest(post,tag,isOld, keepAlive, callBack,clazz,isWap);
    }

    public <T> void post(String url, HttpEntity entity, String tag, boolean isOld, boolean keepAlive, boolean isMicro, HttpCallBack callBack, Class<T> clazz) {
        HttpPost post = new HttpPost(url);
        if (entity != null) {
            post.setEntity(entity);
        }
        sendRequest(post,tag,isOld, keepAlive,isMicro, callBack,clazz);
    }
    /**
     * post方法
     *
     * @param url       请求地址
     * @param entity    请求参数
     * @param callBack  返回结果回调
     * @param <T>
     */
    public <T> void post(String url, HttpEntity entity,String tag,boolean isOld, HttpCallBack callBack, Class<T> clazz) {
        post(url,entity,tag,isOld,false,callBack,clazz);
    }
    /**
     * Uses the sendRequest overload that takes no keepAlive argument.
     */
    public <T> void post1(String url, HttpEntity entity,String tag,boolean isOld, HttpCallBack callBack, Class<T> clazz) {
        HttpPost post = new HttpPost(url);
        if (entity != null) {
            post.setEntity(entity);
        }
        sendRequest(post,tag,isOld,callBack,clazz);
    }

}
