/*
 * Carries a notice's fields as public, directly assigned values; version defaults to 0, businessID
 * to a fixed string, and the rest to null.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import java.io.Serializable;

public class TIMSystemNoticeModal implements Serializable {

    public String content;
    public String link_type;
    public String link_url;
    public String expired_time;
    public String role_id;
    public String role_image;
    public String send_time;
    public String title;
    public String type;
    public int version=0;
    public String message_image;
    public String businessID="zalrafen_notice";
}
