/*
 * Carries the same envelope fields as H5PayBean, except that data is typed as WXPayResult instead
 * of a plain string, so its contents arrive as an object.
 */
package com.zalrafen.zalrafen.model;

public class H5WXPayBean {

    private int is_expire;
    private int is_login;
    private String member_is_erp;
    /**
     * code, is_expire and is_login are primitive ints and read 0 when never set.
     */
    private int code;
    private String msg;

    public WXPayResult getData() {
        return data;
    }

    public void setData(WXPayResult data) {
        this.data = data;
    }

    /**
     * Declared after its accessors; field order has no effect on the getters and setters above.
     */
    private WXPayResult data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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


}
