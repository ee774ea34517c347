package com.zalrafen.zalrafen.model;

/**
 * The extras of a push message. video names the sound to play ("zhiding": an order assigned to
 * this store), voice_num how often.
 */
public class ReceiverMsgObject {

    private String act;
    private String id;
    private String url;
    private String grade_nums;
    private String start_time;
    private String end_time;
    private String video;
    private String voice_num;
    private String is_need_tk;
    private String is_need_voice;

    public String getAct() {
        return act;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getGrade_nums() {
        return grade_nums;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getVideo() {
        return video;
    }

    public String getVoice_num() {
        return voice_num;
    }

    public String getIs_need_tk() {
        return is_need_tk;
    }

    public String getIs_need_voice() {
        return is_need_voice;
    }
}
