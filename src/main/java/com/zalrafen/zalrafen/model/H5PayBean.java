/*
 * Result envelope with a code, a message, expiry and login flags, a member_is_erp string and a
 * data payload kept as a raw string, so any structure inside data is left for the caller to parse.
 */
package com.zalrafen.zalrafen.model;

public class H5PayBean {

    /**
     * is_expire, is_login and code are primitive ints and read 0 when absent.
     */
    private int is_expire;
    private int is_login;
    private String member_is_erp;
    private int code;
    private String msg;
    private String data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getIs_expire() {
        return is_expire;
    }

    public void setIs_expire(int is_expire) {
        this.is_expire = is_expire;
    }

    public int getIs_login() {
        return is_login;
    }

    public void setIs_login(int is_login) {
        this.is_login = is_login;
    }

    public String getMember_is_erp() {
        return member_is_erp;
    }

    public void setMember_is_erp(String member_is_erp) {
        this.member_is_erp = member_is_erp;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
