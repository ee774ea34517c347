/*
 * Routes the results of one request to an HttpCallBack. If the constructing thread has a Looper,
 * sendMessage posts to that thread's Handler. Otherwise it calls handleMessage directly on the
 * caller's thread. Failures carry an exception or a message object, which is turned into a
 * user-facing network-error text.
 */
package com.zalrafen.zalrafen.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

public class HttpResponseProxy {
    public static final int MSG_STARTED = 0;
    public static final int MSG_SUCCESS = 1;
    public static final int MSG_FAILURE = 2;

    private Handler handler;
    private HttpCallBack listener;
    private boolean isFile;
    
    public boolean isFile() { return isFile; }

    public HttpResponseProxy(HttpCallBack listener) {
        this.listener = listener;
        // Marks callbacks that expect binary content.
        if(listener instanceof HttpCallBackBinary)
        {
            isFile = true;
        }
        // The Handler binds to the constructing thread's Looper; threads without one get no
        // Handler.
        if (Looper.myLooper() != null)
            handler = new Handler() {

        	@Override
        	public void handleMessage(Message msg) {
        		HttpResponseProxy.this.handleMessage(msg);
        	}
        };
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_STARTED:
                listener.onHttpStarted();
                break;
            case MSG_SUCCESS:
                listener.onHttpSuccess(msg.obj);
                break;
            case MSG_FAILURE:
                // Default text, used as it is for exceptions not matched below.
                String errormessage = "网络异常，请检查网络";
                if (msg.obj instanceof Exception) {
                    //网络错误
                    if(msg.obj instanceof ConnectException || msg.obj instanceof UnknownHostException){
                        errormessage = "网络异常，请检查网络[1]";
                    }else if(msg.obj instanceof SocketException){
                        errormessage = "网络异常，请检查网络[2]";
                    }else if(msg.obj instanceof IOException){
                        errormessage = "网络异常，请检查网络[3]";
                    }else if(msg.obj instanceof NullPointerException){
                        errormessage = "网络异常，请检查网络[4]";
                    }
                    listener.onHttpFailure((Exception)msg.obj, errormessage);
                }else if(msg.obj != null){
                    //非网络异常
                    listener.onHttpFailure(new Exception(), msg.obj.toString());
                }else{
                    //其他异常
                    listener.onHttpFailure(new Exception(), "");
                }
                break;
        }
    }

    /**
     * Builds the same Message either way, so handleMessage sees identical what and obj whether it
     * runs queued or inline.
     */
    public void sendMessage(int msg, Object obj) {
        Message message;
        if(handler != null)
        {
            message = handler.obtainMessage(msg, obj);
        } else {
            message = new Message();
            message.what = msg;
            message.obj = obj;
        }

        if (handler != null) {
            handler.sendMessage(message);
        } else {
            handleMessage(message);
        }
    }
}
