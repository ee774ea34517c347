/*
 * Wraps a custom IM message whose payload is a JSON system notice. onProcessMessage decodes the
 * payload bytes and parses them with Gson into TIMSystemNoticeModal. It then passes the notice
 * content to setExtra, and onGetDisplayString returns getExtra(). Each getter reads through the
 * parsed modal and returns "" while modal is null. A key missing from the JSON still comes back as
 * null. The getters only carry data after onProcessMessage has run.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;

public class CustomSystemNoticeMessageBean extends TUIMessageBean{
    public String getTitle() {
        if(modal!=null){
            return modal.title;
        }
        return "";
    }

    public String getContent() {
        if(modal!=null){
            return modal.content;
        }
        return "";
    }

    public String getSend_time() {
        if(modal!=null){
            return modal.send_time;
        }
        return "";
    }

    public String getLink_type() {

        if(modal!=null){
            return modal.link_type;
        }
        return "";
    }

    public String getMessage_image() {

        if(modal!=null){
            return modal.message_image;
        }
        return "";
    }

    public String getRole_id() {

        if(modal!=null){
            return modal.role_id;
        }
        return "";
    }

    public String getType() {
        if(modal!=null){
            return modal.type;
        }

        return "";
    }

    public String getRole_image() {
        if(modal!=null){
            return modal.role_image;
        }
        return "";
    }

    public String getLink_url() {
        if(modal!=null){
            return modal.link_url;
        }
        return "";
    }

    public String getExpired_time() {
        if(modal!=null){
            return modal.expired_time;
        }
        return "";
    }

    /**
     * Package-private and assigned only in onProcessMessage, so it is null before the first call
     * and after a failed parse.
     */
    TIMSystemNoticeModal modal;


    @Override
    public String onGetDisplayString() {
        return getExtra();
    }

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // The bytes are decoded with the platform default charset, which is UTF-8 on Android.
        byte[] data = v2TIMMessage.getCustomElem().getData();
        String jsonString = new String(data);
        Gson gson = new Gson();
        // An empty payload or one that is not JSON leaves modal null and the preview text "".
        try {
            modal = gson.fromJson(jsonString, TIMSystemNoticeModal.class);
        } catch (Exception e) {
            modal = null;
        }
        // The notice content becomes the text later returned by onGetDisplayString; a missing
        // content key passes null here.
        setExtra(modal != null ? modal.content : "");
    }
}
