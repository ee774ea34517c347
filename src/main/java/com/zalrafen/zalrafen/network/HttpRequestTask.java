/*
 * Runs one HTTP call for the app and reports its outcome to an HttpResponseProxy through
 * sendMessage with MSG_STARTED, MSG_SUCCESS or MSG_FAILURE. run() goes to makeRequestWithRetries,
 * which either executes the Apache request on the client shared by HttpClientAsync or, for file
 * uploads, posts a multipart form through OkHttpUtils. A 200 reply is handed to one of three
 * decoders, chosen by isNewMicro, then isWap, then the default. Each decoder reads a status from
 * the JSON body and turns it into a success payload or a failure message. Several steps touch
 * shared global state: the static user-switch flag, the Config base URLs, the micro token on the
 * cached user info, and messages posted to the React handler or to EventBus.
 */
package com.zalrafen.zalrafen.network;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.google.gson.Gson;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.activitys.ActDownAppActivity;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.model.BaseModel;
import com.zalrafen.zalrafen.model.DataEntity;
import com.zalrafen.zalrafen.model.MessageType;
import com.zalrafen.zalrafen.network.support.JSONParser;
import com.zalrafen.zalrafen.utils.CommonAction;
import com.zalrafen.zalrafen.utils.Config;
import com.zalrafen.zalrafen.utils.LogUtils;
import com.zalrafen.zalrafen.utils.ReactManagerUtils;
import com.zalrafen.zalrafen.utils.SystemInfomationUtils;
import com.zalrafen.zalrafen.utils.TimeCounter;
import com.zalrafen.zalrafen.utils.Tools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * A Runnable meant to be handed to a worker thread. T is the model type named by classz. The four
 * constructors differ only in which mode flags they set and whether a file is attached.
 */
public class HttpRequestTask<T> implements Runnable{
    /**
     * The request that is executed. Its URI also selects decode paths: Tools.isZalrafenApi, the
     * "/ks/" prefix and the login substrings. In file mode it is only used as the upload target.
     */
    private HttpUriRequest request;
    /**
     * When true and aesCrypt exists, the "data" field of a successful default-mode response is
     * treated as the payload instead of mapping the whole body.
     */
    private final boolean isEncrypted;
    /**
     * When true, results go out as raw JSONObject or DataEntity values instead of Gson-mapped
     * classz instances.
     */
    private final boolean isRN;
    /**
     * Only the constructor taking isWap can set this. It routes 200 replies to notifyHandlerWap.
     */
    private final boolean isWap;
    /**
     * True only through the constructor that takes a FileWrapper. It makes makeRequestWithRetries
     * upload through OkHttpUtils instead of the Apache client.
     */
    private final boolean isFile;
    /**
     * Checked before isWap in makeRequest, so it wins when choosing notifyHandlerMicro.
     */
    private final boolean isNewMicro;
    /**
     * Null in every mode except file upload, so only makeFileRequest may read it.
     */
    private final HttpParams.FileWrapper fileWrapper;
    /**
     * Client and context come from the HttpClientAsync singleton, so all tasks share its
     * connection and cookie state.
     */
    private AbstractHttpClient client;
    private HttpContext context;
    private HttpResponseProxy responseHandler;
    private int executionCount;
    private String appName;
    private Context appContext;
    private Intent intent;
    /**
     * Both decryptors are built in one try block. If constructing either one throws, the fields
     * left unassigned stay null and the task still runs.
     */
    private Act aesCrypt = null;
    /**
     * Used only when a response's micro_encode field reads "1".
     */
    private RESUtilsO aesCryptO = null;
    /**
     * Static, so every task on every thread shares it. Callers set it before a request that
     * switches the user, and any task's run() clears it in its finally block.
     */
    private static boolean isCurrentRequestChangeUser = false;

    /**
     * Call this before starting the user-switch request. The 901, 903 and session-expired branches
     * read the flag to decide whether to prompt or just fail.
     */
    public static void setCurrentRequestChangeUser(boolean currentRequestChangeUser) {
        HttpRequestTask.isCurrentRequestChangeUser = currentRequestChangeUser;
    }

    public static boolean isCurrentRequestChangeUser() {
        return isCurrentRequestChangeUser;
    }

    /**
     * Target model for parsing. Null makes each decoder deliver the response text as a plain
     * String.
     */
    Class<T> classz;

    /**
     * Default mode: not wap, not micro, no file. Only this constructor builds the Intent to
     * ActDownAppActivity.
     */
    public HttpRequestTask(HttpUriRequest request, boolean isEncrypted, boolean isRN, HttpResponseProxy responseHandler, Class<T> classz) {
        this.classz = classz;
        this.request = request;
        this.responseHandler = responseHandler;
        this.isEncrypted = isEncrypted;
        this.isRN = isRN;
        isWap = false;
        isFile = false;
        isNewMicro = false;
        this.fileWrapper = null;
        client = HttpClientAsync.getInstance().getHttpClient();
        this.context = HttpClientAsync.getInstance().getHttpContext();
        appName = SystemInfomationUtils.getCurVersionName();
        appContext = MainApplication.getInstance().getApplicationContext();
        intent = new Intent(appContext, ActDownAppActivity.class);
        // If Act or RESUtilsO construction throws, the exception is only printed and the task is
        // still usable for requests that don't decrypt.
        try {
            aesCrypt = new Act();
            aesCryptO =  new RESUtilsO();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wap mode: same setup as the default constructor except that isWap comes from the caller.
     */
    public HttpRequestTask(HttpUriRequest request, boolean isEncrypted, boolean isRN, HttpResponseProxy responseHandler, Class<T> classz, boolean isWap){
        this.classz = classz;
        this.request = request;
        this.responseHandler = responseHandler;
        this.isEncrypted = isEncrypted;
        this.isRN = isRN;
        this.isFile = false;
        this.isWap = isWap;
        this.isNewMicro=false;
        this.fileWrapper = null;
        client = HttpClientAsync.getInstance().getHttpClient();
        this.context = HttpClientAsync.getInstance().getHttpContext();
        appName= SystemInfomationUtils.getCurVersionName();
        appContext = MainApplication.getInstance().getApplicationContext();
        try {
            aesCrypt = new Act();
            aesCryptO =  new RESUtilsO();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Micro mode: isNewMicro comes from the caller, so replies can be routed to
     * notifyHandlerMicro.
     */
    public HttpRequestTask(HttpUriRequest request, boolean isEncrypted, boolean isRN, boolean isNewMicro, HttpResponseProxy responseHandler, Class<T> classz) {
        this.classz = classz;
        this.request = request;
        this.responseHandler = responseHandler;
        this.isEncrypted = isEncrypted;
        this.isRN = isRN;
        this.isWap=false;
        this.isNewMicro = isNewMicro;
        isFile = false;
        this.fileWrapper = null;
        client = HttpClientAsync.getInstance().getHttpClient();
        this.context = HttpClientAsync.getInstance().getHttpContext();
        appName= SystemInfomationUtils.getCurVersionName();
        appContext = MainApplication.getInstance().getApplicationContext();
        try {
            aesCrypt = new Act();
            aesCryptO =  new RESUtilsO();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upload mode: isFile is forced true, so run() uploads fileWrapper through makeFileRequest and
     * never calls client.execute.
     */
    public HttpRequestTask(HttpUriRequest request, boolean isEncrypted, boolean isRN, boolean isNewMicro, HttpResponseProxy responseHandler, Class<T> classz, HttpParams.FileWrapper fileWrapper) {
        this.classz = classz;
        this.request = request;
        this.responseHandler = responseHandler;
        this.isEncrypted = isEncrypted;
        this.isRN = isRN;
        this.isFile = true;
        this.isWap=false;
        this.isNewMicro = isNewMicro;
        this.fileWrapper = fileWrapper;
        client = HttpClientAsync.getInstance().getHttpClient();
        this.context = HttpClientAsync.getInstance().getHttpContext();
        appName= SystemInfomationUtils.getCurVersionName();
        appContext = MainApplication.getInstance().getApplicationContext();
        try {
            aesCrypt = new Act();
            aesCryptO =  new RESUtilsO();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends MSG_STARTED before any network work. Any exception that escapes the request path,
     * including ClassCastException from status casts, becomes MSG_FAILURE carrying the exception.
     */
    @Override
    public void run() {
        try {
            if (responseHandler != null)
                responseHandler.sendMessage(HttpResponseProxy.MSG_STARTED, null);
            HttpClientAsync.getInstance().isPrintLog();
            makeRequestWithRetries();

        } catch (Exception e) {
            if (responseHandler != null)
                responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, e);
        } finally {
            //请求线程结束时还原标志位
            isCurrentRequestChangeUser = false;
        }
    }

    /**
     * Debug-only console print. Messages over 4000 characters are cut into 4000-character chunks.
     * For 9000 characters, i runs 0 to 2: chunks 0–4000 and 4000–8000 print with the tag, and the
     * last chunk prints substring(8000) without it.
     */
    public static void println(String tag, String msg) {
        if (Config.isdebug) {
            if (msg.length() > 4000) {

                for (int i = 0; i <= msg.length() / 4000; i++) {
                    int start = i * 4000;
                    int end = (i + 1) * 4000;
                    if (end >= msg.length()) {
                        System.out.println(msg.substring(start));
                    } else {
                        System.out.println("===" + tag + "===" + msg.substring(start, end));
                    }
                }
            } else {
                System.out.println("===" + tag + "===" + msg);
            }
        }
    }

    /**
     * Default-mode decoder. It reads the body, may unwrap an encrypted envelope, then branches on
     * the numeric status to pick the message and payload sent to responseHandler.
     */
    private void notifyHandler(HttpEntity entity, HttpResponse httpResponse) throws IOException {
        if (responseHandler != null) {
            // File-type handlers get the raw bytes. The entity is buffered first so the whole body
            // can be read as a byte array.
            if (responseHandler.isFile()) {
                HttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
                byte[] bytes = EntityUtils.toByteArray(bufHttpEntity);
                responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, bytes);
            } else {
                // A null entity leaves an empty string, which is what goes out when classz is
                // null.
                String responseString = "";
                if (entity != null) {
                    responseString = EntityUtils.toString(entity, "UTF-8");
                }
                String url = request.getURI().toASCIIString();
                // For URLs that Tools.isZalrafenApi accepts, the body is an envelope. A "key"
                // header may carry a new public key, and the real JSON sits encrypted in "datas".
                if (Tools.isZalrafenApi(url)) {
                    JSONObject jsonObject = JSON.parseObject(responseString);
                    //获取header中key
                    if (httpResponse != null && httpResponse.containsHeader("key")){
                        httpResponse.getLastHeader("key");

                        //获取对应key的value
                        Header[] keyHeaders = httpResponse.getHeaders("key");
                        // Only the first "key" header is used. If decrypting it or updating
                        // RSAUtils fails, the error is printed and decoding continues.
                        String value = keyHeaders[0].getValue();
                        if (!TextUtils.isEmpty(value)) {
                            try {
                                String publicKey = aesCrypt.decrypt(value);
                                RSAUtils.updateKeys(publicKey);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // If "datas" is missing, responseString becomes null and the decrypt step is
                    // skipped. Otherwise the decrypted text replaces both the string and the
                    // parsed object used below.
                    responseString = (String) jsonObject.get("datas");
                    try {
                        if (!TextUtils.isEmpty(responseString)){
                            responseString = aesCrypt.decrypt(responseString);
                            jsonObject = JSON.parseObject(responseString);
                        }
                        // The log shows the decrypted object when decryption ran. If it fails, the
                        // method sends a failure and returns before any status handling.
                        LogUtils.i("请求地址 url= " + url + "  返回结果 json = " + jsonObject.toJSONString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, "数据请求异常");
                        return;
                    }
                }
                // Without a target class, the (possibly decrypted) text is delivered unchanged as
                // the success payload, whatever its status.
                if (classz == null) {
                    responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, responseString);
                } else {
                    JSONObject jsonObject = JSON.parseObject(responseString);
                    // The status comes from "status", else "code", else stays 0. The cast to
                    // Integer means a non-integer value throws, and run() reports that as
                    // MSG_FAILURE.
                    int status = 0;
                    if (jsonObject.containsKey("status")) {
                        status = (Integer) jsonObject.get("status");
                    } else if (jsonObject.containsKey("code")) {
                        status = (Integer) jsonObject.get("code");
                    }
                    Object result = null;

                    // "/ks/" endpoints carry an encrypted string in "data". After decryption, its
                    // own "status" must equal 1 for success, no matter what the outer status was.
                    if (jsonObject.containsKey("data") && !TextUtils.isEmpty(url) && url.startsWith(Config.BASEMAINURL + "/ks/")) {
                        String data = (String) jsonObject.get("data");
                        try {
                            if (!TextUtils.isEmpty(data)) {
                                String after = aesCrypt.decrypt(data);//解密
                                jsonObject = JSON.parseObject(after);
                                int success = 0;
                                if (jsonObject.containsKey("status")) {
                                    success = (Integer) jsonObject.get("status");
                                }
                                String msg = jsonObject.getString("msg");
                                println("HttpRequestTask-ks", "after decode:" + after + ",success:" + success + ",msg:" + msg);

                                if (success == 1) {
                                    String dataStr = jsonObject.getString("data");
                                    if (!TextUtils.isEmpty(dataStr)) {
                                        // The array test and Gson mapping use the whole decrypted
                                        // text in after, not its inner "data" string. Text
                                        // starting with "[{" becomes a list through
                                        // JSONParser.toArrayList.
                                        if (!TextUtils.isEmpty(after) && after.startsWith("[{")) {
                                            println("HttpRequestTask", "is Json Arr:");
                                            JSONArray array = new JSONArray(after);
                                            result = JSONParser.toArrayList(array, classz);
                                        } else if (classz != null) {
                                            if (!TextUtils.isEmpty(after)) {
                                                Gson gson = new Gson();
                                                result = gson.fromJson(after, classz);
                                            }
                                        }
                                        responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, result);
                                    } else {
                                        // A success with empty inner data sends the server's msg
                                        // string instead of a model.
                                        responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, msg);
                                    }
                                } else {
                                    println("HttpRequestTask-ks", "failure,Msg:" + msg);
                                    responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, msg);
                                }
                            }else{
                                //返回数据异常
                                responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, "接口数据异常");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, "数据异常");
                        }
                    } else {
                        // Both 1 and 200 count as success in the default decoder.
                        if (status == 1 || status == 200) {
                            String msg = jsonObject.getString("msg");


                            // In release builds, a success reply may name a new production
                            // api_url. If it differs from the current one and isn't a test URL,
                            // later requests use it, because both PRO_API_ZALRAFEN and BASEURL are
                            // overwritten. makeRequestWithRetries resets PRO_API_ZALRAFEN to its
                            // default after a network failure.
                            String api_url = jsonObject.getString("api_url");
                            if (!Config.isdebug && !TextUtils.isEmpty(api_url)) {
                                if (
                                        !TextUtils.equals(api_url, Config.PRO_API_ZALRAFEN) && !Config.isTestApiUrl(api_url)) {
                                    Config.PRO_API_ZALRAFEN = api_url;
                                    Config.BASEURL = Config.PRO_API_ZALRAFEN;
                                }
                            }

                            // Keeps the payload string so the RN branch can put it into DataEntity
                            // in place of the still-encrypted field.
                            String saveData = "";
                            if (isEncrypted && aesCrypt != null) {
                                try {
                                    String data = (String) jsonObject.get("data");
                                    // String.valueOf turns a missing field into "null", so only a
                                    // value of 1 or "1" triggers aesCryptO. Otherwise data is used
                                    // as received.
                                    String microEncode = String.valueOf(jsonObject.get("micro_encode"));
                                    if (!TextUtils.isEmpty(data)) {
                                        if ("1".equals(microEncode)){
                                            data = aesCryptO.decrypt(data);
                                        }
                                        saveData = data;
                                        println("HttpRequestTask", "after decode:" + data);
                                        // A payload starting with "[{" is parsed as a JSON array
                                        // of objects into a list of classz. Anything else is
                                        // mapped to one classz instance.
                                        if (!TextUtils.isEmpty(data) && data.startsWith("[{")) {
                                            println("HttpRequestTask", "is Json Arr:");
                                            JSONArray array = new JSONArray(data);
                                            result = JSONParser.toArrayList(array, classz);
                                        } else if (classz != null) {
                                            Gson gson = new Gson();
                                            result = gson.fromJson(data, classz);

                                            //设置jsonSource
                                            if (BaseModel.class.isAssignableFrom(classz)){
                                                ((BaseModel) result).setJsonStr(responseString);
                                            } else if (BaseEntity.class.isAssignableFrom(classz)){
                                                ((BaseEntity) result).setJsonStr(responseString);
                                            }

                                        }
                                        // RN callers get a DataEntity built from the full
                                        // response, with data replaced by the decoded payload and
                                        // jsonStr set to the raw text.
                                        if (isRN) {
                                            Gson gson = new Gson();
                                            DataEntity dataEntity = gson.fromJson(responseString, DataEntity.class);
                                            dataEntity.setData(saveData);
                                            dataEntity.setJsonStr(responseString);
                                            responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, dataEntity);
                                        } else {
                                            responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, result);
                                        }

                                    } else {
                                        if (isRN) {
                                            responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, jsonObject);
                                        } else {
                                            Gson gson = new Gson();
                                            responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, gson.fromJson(responseString, classz));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, "");
                                }
                            } else {
                                // Unencrypted RN replies get the raw text added under "jsonStr" on
                                // the parsed object before it is sent.
                                if (isRN) {
                                    jsonObject.put("jsonStr", responseString);
                                    responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, jsonObject);
                                } else {
                                    Gson gson = new Gson();
                                    // Unencrypted non-RN replies map the whole response body, not
                                    // just its data field, onto classz.
                                    Object fromJson = gson.fromJson(responseString, classz);
                                    //设置jsonSource
                                    if (classz != null) {
                                        if (BaseModel.class.isAssignableFrom(classz)){
                                            ((BaseModel) fromJson).setJsonStr(responseString);
                                        } else if (BaseEntity.class.isAssignableFrom(classz)){
                                            ((BaseEntity) fromJson).setJsonStr(responseString);
                                        }
                                    }

                                    responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, fromJson);
                                }
                            }
                        } else if (status == 505) {
                            try {
                                responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, "505");
                            } catch (Exception e) {
                                e.printStackTrace();
                                responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, "");
                            }
                        } else if (status == 1111 || status == 1112 || status == 1113 || status == 333) {
                            responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, jsonObject);
                        } else if (status == 901) {//用户注销登录了（账号处于注销保护期，点击登录会弹出提示）
                            // Message 106 goes to the React handler before the
                            // account-cancellation prompt is shown.
                            Handler handler = ReactManagerUtils.getInstance().getHandler();
                            if (handler != null) {
                                handler.sendEmptyMessage(106);
                            }

                            // During a user switch by a signed-in user, no prompt is shown. The
                            // request just fails with an account-cancelled message.
                            boolean currentRequestChangeUser = isCurrentRequestChangeUser();
                            if (!TextUtils.isEmpty(ShareCookie.getUserId()) && currentRequestChangeUser) {
                                responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, "该账号已注销");
                                return;
                            }

                            // The built-in notice text is used only when the server sends no
                            // non-empty msg.
                            String noticeMsgTmp = "您的账号正在注销保护期中，登录后将取消注销保护期。请确认是否登录？";
                            if (jsonObject.containsKey("msg") && !TextUtils.isEmpty(jsonObject.getString("msg"))) {
                                noticeMsgTmp = jsonObject.getString("msg");
                            }
                            final String noticeMsgText = noticeMsgTmp;

                            // Hides any login overlay, then after 500 ms sends message 125 with
                            // the notice to the React handler. If that handler is null at that
                            // moment, it shows the native cancellation prompt instead.
                            Runnable runnable = new Runnable() {

                                @Override
                                public void run() {
                                    //隐藏覆盖层的弹窗
                                    CommonAction.hideLoginViewIfShowing();
                                    Handler handler = ReactManagerUtils.getInstance().getHandler();
                                    if (handler != null) {
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Message message = new Message();
                                                message.what = 125;
                                                message.obj = noticeMsgText;
                                                Handler reactHandler = ReactManagerUtils.getInstance().getHandler();
                                                if (reactHandler != null){
                                                    reactHandler.sendMessage(message);
                                                }else{
                                                    CommonAction.showMemberCancelIngPrompt(noticeMsgText);
                                                }
                                            }
                                        }, 500);
                                    } else {
                                        CommonAction.hideLoginViewIfShowing();
                                        CommonAction.showMemberCancelIngPrompt(noticeMsgText);

                                    }
                                }
                            };
                            // The prompt logic runs on the React handler's thread when one exists,
                            // else on a Handler for the main looper, and only runs inline here
                            // when no main looper is returned.
                            if (handler != null){
                                handler.post(runnable);
                            } else {
                                Looper mainLooper = Looper.getMainLooper();
                                if (mainLooper != null){
                                    Handler mainHandler = new Handler(mainLooper);
                                    mainHandler.post(runnable);
                                } else {
                                    runnable.run();
                                }
                            }

                        } else if (status == 903) {//子账号被注销
                            Handler handler = ReactManagerUtils.getInstance().getHandler();
                            if (handler != null) {
                                handler.sendEmptyMessage(106);
                            }
                            // Unlike the 901 path, this call runs directly on the request thread,
                            // before the user-switch check.
                            CommonAction.hideLoginViewIfShowing();
                            boolean currentRequestChangeUser = isCurrentRequestChangeUser();
                            if (!TextUtils.isEmpty(ShareCookie.getUserId()) && currentRequestChangeUser) {
                                responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, "该账号已注销");
                                return;
                            }

                            // The notice is a JSON string with msg, member_id and account_id. It
                            // is sent as message 124 once the TimeCounter reports onTimesUp.
                            final String noticeJson = buildSubAccountCancelNoticeJson(jsonObject);
                            TimeCounter.getTimeCounter(1, 500).setOnTimeListener(new TimeCounter.OnTimeListener() {

                                @Override
                                public void onTimesUp() {
                                    Handler handler = ReactManagerUtils.getInstance().getHandler();
                                    if (handler != null) {
                                        Message message = new Message();
                                        message.what = 124;
                                        message.obj = noticeJson;
                                        handler.sendMessage(message);
                                    }
                                }

                                @Override
                                public void onTimeChange(int time) {

                                }
                            }).start();
                        } else if (status == 107) {
                            // For newlogin/index or login/js_app_new, failure "107" is sent at
                            // once. Unless the URL contains login_vali/ or IM kick-offline
                            // handling is ignored, the offline event and delayed message 107 also
                            // follow.
                            boolean isLoginVali = !TextUtils.isEmpty(url) && url.contains("login_vali/");
                            if (url.contains("newlogin/index") || url.contains("login/js_app_new")) {
                                responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, "107");
                            }
                            if (!isLoginVali && !ShareCookie.shouldIgnoreIMKickOffline()) {
                                // EventBus subscribers receive a MessageType of type 5. After the
                                // TimeCounter fires, the React handler gets message 107 with the
                                // raw response text.
                                MessageType messageType = new MessageType();
                                messageType.setType(5);
                                EventBus.getDefault().post(messageType);

                                final String res = responseString;

                                TimeCounter.getTimeCounter(1, 500).setOnTimeListener(new TimeCounter.OnTimeListener() {

                                    @Override
                                    public void onTimesUp() {
                                        Handler handler = ReactManagerUtils.getInstance().getHandler();
                                        if (handler != null) {
                                            Message message = new Message();
                                            message.what = 107;
                                            message.obj = res;
                                            handler.sendMessage(message);
                                        }
                                    }

                                    @Override
                                    public void onTimeChange(int time) {

                                    }
                                }).start();
                            } else {
                                // Login-validation requests, or sessions ignoring IM kick-offline,
                                // only receive a failure carrying the server msg or the built-in
                                // fallback text.
                                String msg = "验证失败";
                                if (jsonObject.containsKey("msg")) {
                                    msg = jsonObject.getString("msg");
                                }
                                responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, msg);
                            }
                        } else if (status > 1) {
                            // Any other status above 1, such as 2 or 404, becomes a failure
                            // carrying the server's msg.
                            String msg = jsonObject.getString("msg");
                            responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, msg);
                        } else {
                            // Covers status 0, negative values and replies with no status field.
                            // Certain session-expiry phrases in msg trigger loginExit(true) unless
                            // a user switch is in progress, and every case in this branch then
                            // sends a failure with msg.
                            String msg = jsonObject.getString("msg");
                            boolean isSmsLogin = !TextUtils.isEmpty(url) && url.contains("login_vali/");
                            if (!isSmsLogin && !ShareCookie.shouldIgnoreIMKickOffline() && !TextUtils.isEmpty(msg) &&
                                    (msg.contains("更新后如果你数据显示异常") || msg.contains("登录过期") || msg.contains("重新登录") ||
                                            msg.contains("需要登录") || msg.contains("请先登录"))){
                                boolean currentRequestChangeUser = isCurrentRequestChangeUser();
                                //session过期，需重新登录
                                if (!currentRequestChangeUser){
                                    CommonAction.loginExit(true);
                                }
                            }
                            responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, msg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the JSON string sent with message 124. Missing member_id or account_id become empty
     * strings, and the built-in text is replaced by msg whenever that key exists.
     */
    private String buildSubAccountCancelNoticeJson(JSONObject jsonObject) {
        String msgStr = "该子账号正在注销保护期中，登录后将取消注销保护期。请确认是否登录？";
        if (jsonObject.containsKey("msg")) {
            msgStr = jsonObject.getString("msg");
        }
        JSONObject dataObject = jsonObject.getJSONObject("data");
        String memberId = "";
        String accountId = "";
        if (dataObject != null){
            if (dataObject.containsKey("member_id")){
                memberId = dataObject.getString("member_id");
            }
            if (dataObject.containsKey("account_id")){
                accountId = dataObject.getString("account_id");
            }
        }
        JSONObject object = new JSONObject();
        object.put("msg", msgStr);
        object.put("member_id", memberId == null ? "" : memberId);
        object.put("account_id", accountId == null ? "" : accountId);

        return object.toJSONString();
    }

    /**
     * Micro-service decoder. The whole body is decrypted with AescUtils before parsing, success
     * means status 200, and error text is read from "message" instead of "msg".
     */
    private void notifyHandlerMicro(HttpEntity entity, HttpResponse httpResponse) throws IOException {
        if (responseHandler != null) {
            if (responseHandler.isFile()) {
                HttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
                byte[] bytes = EntityUtils.toByteArray(bufHttpEntity);
                responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, bytes);
            } else {
                String responseString = "";
                if (entity != null) {
                    responseString = EntityUtils.toString(entity, "UTF-8");
                    // Decryption runs only when an entity exists. With no entity, the empty string
                    // is what classz-null callers receive.
                    responseString=AescUtils.aesDecrypt(responseString);
                }
                if (classz == null) {
                    responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, responseString);
                } else {
                    JSONObject jsonObject = JSON.parseObject(responseString);
                    int status = 0;
                    if (jsonObject.containsKey("status")) {
                        status = (Integer) jsonObject.get("status");
                    } else if (jsonObject.containsKey("code")) {
                        status = (Integer) jsonObject.get("code");
                    }

                    // RN receives the parsed object. Others get the decrypted body mapped to
                    // classz.
                    if (status == 200) {
                        if (isRN) {
                            responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, jsonObject);
                        } else {
                            Gson gson = new Gson();
                            responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, gson.fromJson(responseString, classz));
                        }
                    } else if (status == 403) {
                        if(ShareCookie.getUserInfo() != null) {
                            ShareCookie.getUserInfo().setMicroToken("");
                        }
                        responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, "服务器异常,请稍后重试");
                    } else if (status == 505) {
                        try {
                            responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, "505");
                        } catch (Exception e) {
                            e.printStackTrace();
                            responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, "");
                        }
                    }  else if (status == 401) {
                        // 401 sends the server's message first and then clears the stored micro
                        // token.
                        String msg = jsonObject.getString("message");
                        responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, msg);
                        if(ShareCookie.getUserInfo() != null) {
                            ShareCookie.getUserInfo().setMicroToken("");
                        }
                    } else if (status == 1111 || status == 1112 || status == 1113 || status == 333) {
                        responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, jsonObject);
                    } else if (status > 1) {
                        String msg = jsonObject.getString("message");
                        responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, msg);
                    } else {
                        String msg = jsonObject.getString("message");
                        responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, msg);
                    }
                }
            }
        }
    }

    /**
     * Uploads fileWrapper as the multipart field "file". When the file is null or its name is
     * empty, nothing is sent and no message follows.
     */
    private void makeFileRequest() throws IOException {
        if (fileWrapper.getFile() != null && !TextUtils.isEmpty(fileWrapper.fileName)) {
            Map<String, String> headMap = new HashMap<>();
            // The Micro-Token header is added only when cached user info exists and holds a
            // non-empty token.
            if (ShareCookie.getUserInfo() != null) {
                String microToken = ShareCookie.getUserInfo().getMicroToken();
                if (!TextUtils.isEmpty(microToken)) {
                    headMap.put("Micro-Token", microToken);
                }
            }
            headMap.put("Content-Type", "multipart/form-data");
            headMap.put("Micro-From", "sample_app");
            // The URL is taken from the Apache request's URI, and no extra form parameters are
            // sent.
            PostFormBuilder post = OkHttpUtils.post()
                    .addFile("file", fileWrapper.getFileName(), fileWrapper.getFile())
                    .url(request.getURI().toString());
            // 30*60*1000 is 1,800,000 ms, so connect, read and write each allow up to 30 minutes.
            // execute(callback) is asynchronous: run() and its finally block finish before the
            // upload result arrives.
            post.params(new HashMap<>())

                    .headers(headMap)
                    .build()
                    .connTimeOut(30*60*1000).readTimeOut(30*60*1000).writeTimeOut(30*60*1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport errors reach the handler as the exception object itself.
                            if (responseHandler != null) {
                                responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, e);
                            }
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            if (responseHandler != null) {
                                // File-type handlers receive the response text as-is, not bytes
                                // and not decrypted.
                                if (responseHandler.isFile()) {
                                    responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, response);
                                } else {
                                    String responseString = "";
                                    if (response != null) {
                                        responseString = response;
                                        // Non-file handlers get the text decrypted with AescUtils,
                                        // then the same status table as notifyHandlerMicro.
                                        responseString=AescUtils.aesDecrypt(responseString);
                                    }
                                    if (classz == null) {
                                        responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, responseString);
                                    } else {
                                        JSONObject jsonObject = JSON.parseObject(responseString);
                                        int status = 0;
                                        if (jsonObject.containsKey("status")) {
                                            status = (Integer) jsonObject.get("status");
                                        } else if (jsonObject.containsKey("code")) {
                                            status = (Integer) jsonObject.get("code");
                                        }

                                        // 200 is success. 403 and 401 clear the micro token, and
                                        // 505 and the four pass-through codes behave as in the
                                        // other decoders.
                                        if (status == 200) {
                                            if (isRN) {
                                                responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, jsonObject);
                                            } else {
                                                Gson gson = new Gson();
                                                responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, gson.fromJson(responseString, classz));
                                            }
                                        }else if (status == 403) {
                                            if (ShareCookie.getUserInfo() != null) {
                                                ShareCookie.getUserInfo().setMicroToken("");
                                            }
                                            responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, "服务器异常,请稍后重试");
                                        } else if (status == 505) {
                                            try {
                                                responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, "505");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, "");
                                            }
                                        }  else if (status == 401) {
                                            String msg = jsonObject.getString("message");
                                            responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, msg);
                                            if (ShareCookie.getUserInfo() != null) {
                                                ShareCookie.getUserInfo().setMicroToken("");
                                            }
                                        } else if (status == 1111 || status == 1112 || status == 1113 || status == 333) {
                                            responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, jsonObject);
                                        } else if (status > 1) {
                                            String msg = jsonObject.getString("message");
                                            responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, msg);
                                        } else {
                                            String msg = jsonObject.getString("message");
                                            responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, msg);
                                        }
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Wap decoder. The body is plain JSON, success is status 1, and error text comes from
     * "message".
     */
    private void notifyHandlerWap(HttpEntity entity, HttpResponse httpResponse) throws IOException {
        if (responseHandler != null) {
            if (responseHandler.isFile()) {
                HttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
                byte[] bytes = EntityUtils.toByteArray(bufHttpEntity);
                responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, bytes);
            } else {
                String responseString = "";
                if (entity != null) {
                    responseString = EntityUtils.toString(entity, "UTF-8");
                }
                if (classz == null) {
                    responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, responseString);
                } else {
                    JSONObject jsonObject = JSON.parseObject(responseString);
                    int status = 0;
                    if (jsonObject.containsKey("status")) {
                        status = (Integer) jsonObject.get("status");
                    } else if (jsonObject.containsKey("code")) {
                        status = (Integer) jsonObject.get("code");
                    }

                    // RN gets the parsed object. Others get the whole body mapped to classz.
                    if (status == 1) {
                        if (isRN) {
                            responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, jsonObject);
                        } else {
                            Gson gson = new Gson();
                            responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, gson.fromJson(responseString, classz));
                        }
                    } else if (status == 505) {
                        try {
                            responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, "505");
                        } catch (Exception e) {
                            e.printStackTrace();
                            responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, "");
                        }
                    } else if (status == 1111 || status == 1112 || status == 1113 || status == 333) {
                        responseHandler.sendMessage(HttpResponseProxy.MSG_SUCCESS, jsonObject);
                    } else if (status > 1) {
                        String msg = jsonObject.getString("message");
                        responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, msg);
                    } else {
                        String msg = jsonObject.getString("message");
                        responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, msg);
                    }
                }
            }
        }
    }


    /**
     * Interruption is checked before and after the blocking execute. Either check turns a cancel
     * into a failure naming the URL.
     */
    private void makeRequest() throws IOException {
        if (!Thread.currentThread().isInterrupted()) {
            HttpResponse response = client.execute(request, context);
            if (!Thread.currentThread().isInterrupted()) {
                StatusLine status = response.getStatusLine();
                if (status != null) {
                    // Only HTTP 200 reaches a decoder. Other codes fail with the code joined to
                    // the body text, so 500 with body "err" gives the message "500err".
                    int statusCode = status.getStatusCode();
                    HttpEntity entity = response.getEntity();
                    if (statusCode == 200) {
                        // Decoder precedence is micro, then wap, then default. The constructors
                        // never set more than one of these flags.
                        if (isNewMicro) {
                            notifyHandlerMicro(entity, response);
                        } else if (isWap) {
                            notifyHandlerWap(entity, response);
                        } else {
                            notifyHandler(entity, response);
                        }
                    } else {
                        responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, new RuntimeException(statusCode + EntityUtils.toString(entity)));
                    }
                } else {
                    responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, new RuntimeException("status is null"));
                }
            } else {
                responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, new RuntimeException("Canceled http: " + request.getURI().toString()));
                LogUtils.i("HttpClient请求取消  Canceled http: " + request.getURI().toString());
            }
        } else {
            responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, new RuntimeException("Canceled http: " + request.getURI().toString()));
            LogUtils.i("HttpClient请求取消  Canceled http: " + request.getURI().toString());
        }

    }

    /**
     * Sends the request once. On failure, the production URL is reset to its default, undoing any
     * api_url switch from an earlier reply, and the exception is forwarded.
     */
    private void makeRequestWithRetries() throws ConnectException {
        client.getHttpRequestRetryHandler();

        try {
            // File mode uploads asynchronously through OkHttpUtils. Every other mode runs a
            // blocking Apache call.
            if (!isFile) {
                makeRequest();
            } else {
                makeFileRequest();
            }
            return;
        } catch (UnknownHostException e) {
            Config.PRO_API_ZALRAFEN = Config.PRO_API_ZALRAFEN_DEFAULT;
            if (responseHandler != null) {
                responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, e);
            }
        } catch (SocketException e) {
            Config.PRO_API_ZALRAFEN = Config.PRO_API_ZALRAFEN_DEFAULT;
            if (responseHandler != null) {
                responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, e);
            }
        } catch (IOException e) {
            Config.PRO_API_ZALRAFEN = Config.PRO_API_ZALRAFEN_DEFAULT;
            if (responseHandler != null) {
                responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, e);
            }
        } catch (NullPointerException e) {
            Config.PRO_API_ZALRAFEN = Config.PRO_API_ZALRAFEN_DEFAULT;
            if (responseHandler != null) {
                responseHandler.sendMessage(HttpResponseProxy.MSG_FAILURE, e);
            }
        }
    }

}
