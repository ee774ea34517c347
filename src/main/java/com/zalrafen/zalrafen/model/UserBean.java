/*
 * Holds one member's account, profile and store settings as plain mutable fields with getter and
 * setter pairs, and is the member_info value inside UserEntity.MemberInfo and UserModel.Data.
 * Fields declared with an initializer start as "", false, 0, 0L or "0" (account_id), so a freshly
 * built bean reads as blank rather than null. The rest, such as login_type, store_info, im_userid
 * and hc_token, start null until a setter runs. Several is_ settings are strings, and isCakeShop,
 * isOpenTouchId and isBindedWx turn them into booleans by comparing against fixed literals, so a
 * null or empty value reads as false. The nested StoreData carries its own store location and
 * contact fields, reached through store_info.
 */
package com.zalrafen.zalrafen.model;

import java.io.Serializable;

public class UserBean implements Serializable {

    /**
     * Initialized to "" so getters return an empty string, not null, on a bean built by the no-arg
     * or id-only constructor. No setter checks its argument, so a setter can still store null in
     * any of these fields.
     */
    private String member_province = "";
    private String member_city = "";
    private String member_info = "";

    /**
     * Starts at 0L rather than null; the id-only and full constructors replace it with whatever
     * Long they receive, null included.
     */
    private Long id = 0L;
    private String member_id = "";
    private String member_name = "";
    private String member_email = "";
    private String member_mobile = "";
    private String member_qq = "";
    private String avatar = "";
    private String imei = "";
    /**
     * Separate from store_info's store_id and from store_id_encrypt; setting one leaves the others
     * unchanged.
     */
    private String store_id = "";
    private String description = "";
    private String mobile_axis_isset = "";
    /**
     * Distinct from hc_token, hy_token and microToken; each has its own accessor pair and none is
     * derived from another.
     */
    private String token = "";
    private String member_identity = "";
    private String payment_password = "";
    private String iconPath = "";
    private String iconImagePath = "";
    /**
     * These three boxed Boolean fields default to false, but the full constructor and their
     * setters accept null, and unboxing a null result into a primitive boolean throws
     * NullPointerException.
     */
    private Boolean renzheng_sf = false;
    private Boolean renzheng_yyzz = false;
    private Boolean mobile_verify = false;
    private String member_truename = "";
    private String store_id_encrypt = "";
    private String is_vip = "";
    private String is_micro_store = "";
    private String store_name = "";
    private String store_description = "";
    private String micro_url = "";
    private String is_o2o = "";
    private String is_bind_weixin = "";
    private String is_business = "";
    private String is_sem = "";
    private String uid = "";
    private String username = "";
    private String password = "";
    /**
     * isOpenTouchId derives its boolean from this string rather than from a separate flag.
     */
    private String is_open_fingerprint = ""; //是否开启指纹支付
    /**
     * These outer x_axis and y_axis strings are separate from StoreData's fields of the same
     * names; nothing here keeps the two pairs in step.
     */
    private String x_axis = ""; //x坐标
    private String y_axis = ""; //y坐标
    /**
     * isCakeShop reads this field; any value other than the two codes it checks, including the
     * default "", makes that method return false.
     */
    private String store_type = ""; //店铺类型
    private String is_bind_printer = ""; //是否绑定云打印
    private String is_kuaisong = "";
    private String store_cxbz = "";
    /**
     * Unlike renzheng_sf and renzheng_yyzz this is a primitive boolean, so it can never be null
     * and reads false until set; isRenzheng_spxk and getRenzheng_spxk both return it.
     */
    private boolean renzheng_spxk = false;
    private String is_validation = ""; //是否完善过资料 1:完善过，其他是否
    private String is_suggest = ""; //是否开启急速优化
    /**
     * The field name starts with a capital letter; its accessors are getUserSig and setUserSig,
     * and the full constructor fills it from its last parameter.
     */
    private String UserSig = "";
    private String is_micro_v2_store = "";
    private String status_type = ""; //新后台的账号身份判断
    private String is_message_banner = "";
    private String is_disturb = "";
    private String end_time = "";
    private String start_time = "";
    private String is_voice_video = "";
    private int is_hc_new = 0; //是否启用新的储值卡活动0没启用,1启用了
    /**
     * Defaults to the string "0" rather than "", and no constructor touches it.
     */
    private String account_id="0";//新版本多账号体系用户id
    /**
     * No initializer, so this and login_type stay null until their setters run; no constructor
     * sets them.
     */
    private String user_login_account;
    private String login_type;

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getUser_login_account() {
        return user_login_account;
    }

    public void setUser_login_account(String user_login_account) {
        this.user_login_account = user_login_account;
    }

    //是否是多设备登录,后台登录状态判断用
    private int is_device_more;

    /**
     * Returns 0 until setIs_device_more is called, because the int field has no initializer.
     */
    public int getIs_device_more() {
        return is_device_more;
    }

    public void setIs_device_more(int is_device_more) {
        this.is_device_more = is_device_more;
    }

    /**
     * Stored as a raw String; nothing in this class parses it or builds it from the other fields.
     */
    private String member_info_json;

    public String getMember_info_json() {
        return member_info_json;
    }

    public void setMember_info_json(String member_info_json) {
        this.member_info_json = member_info_json;
    }

    /**
     * Null until setStore_info is called. Its x_axis, y_axis, store_id and store_name are
     * independent of the same-named fields on the outer bean, so updating one does not change the
     * other.
     */
    private StoreData store_info;

    public StoreData getStore_info() {
        return store_info;
    }

    public void setStore_info(StoreData store_info) {
        this.store_info = store_info;
    }

    /**
     * Static nested, so it can be created without a UserBean instance. It implements Serializable
     * so that a UserBean holding a non-null store_info can itself be serialized. All eleven fields
     * are Strings with no initializer, so each getter returns null until set.
     */
    public static class StoreData implements Serializable {
        private String store_mobile;
        private String store_id;
        private String store_name;
        private String provinceid;
        private String cityid;
        private String areaid;
        private String area_info;
        private String store_address;
        private String store_environment;
        private String y_axis;
        private String x_axis;

        public String getStore_mobile() {
            return store_mobile;
        }

        public void setStore_mobile(String store_mobile) {
            this.store_mobile = store_mobile;
        }

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getProvinceid() {
            return provinceid;
        }

        public void setProvinceid(String provinceid) {
            this.provinceid = provinceid;
        }

        public String getCityid() {
            return cityid;
        }

        public void setCityid(String cityid) {
            this.cityid = cityid;
        }

        public String getAreaid() {
            return areaid;
        }

        public void setAreaid(String areaid) {
            this.areaid = areaid;
        }

        public String getArea_info() {
            return area_info;
        }

        public void setArea_info(String area_info) {
            this.area_info = area_info;
        }

        public String getStore_address() {
            return store_address;
        }

        public void setStore_address(String store_address) {
            this.store_address = store_address;
        }

        public String getStore_environment() {
            return store_environment;
        }

        public void setStore_environment(String store_environment) {
            this.store_environment = store_environment;
        }

        /**
         * The accessor pairs here only store and return values; none converts the coordinate
         * strings to numbers or checks them.
         */
        public String getY_axis() {
            return y_axis;
        }

        public void setY_axis(String y_axis) {
            this.y_axis = y_axis;
        }

        public String getX_axis() {
            return x_axis;
        }

        public void setX_axis(String x_axis) {
            this.x_axis = x_axis;
        }

    }

    /**
     * Null until set; no constructor or helper method in this class reads it.
     */
    private String im_userid;

    public String getIm_userid() {
        return im_userid;
    }

    public void setIm_userid(String im_userid) {
        this.im_userid = im_userid;
    }

    private String account_avatar; //多账号用户头像
    private String account_name; //账户名称
    private String account_menu; //菜单设置
    private String is_register_seven; //是否七天登陆
    private String is_complete_beginner; //是否完成新手指引
    private String is_to_new_credit; // 是否需跳原生信用页面
    private String store_label; //商圈标签 多个用,分隔

    /**
     * These three id fields have no initializer, unlike member_city and member_province above, so
     * they read null rather than "" until set.
     */
    private  String member_cityid;
    private  String member_provinceid;
    private  String members_areaid;

    private  String hc_token;

    /**
     * Starts null and is separate from is_validation; the two are read and written through
     * different accessor pairs.
     */
    private String is_verification;

    public String getHc_token() {
        return hc_token;
    }

    public void setHc_token(String hc_token) {
        this.hc_token = hc_token;
    }

    /**
     * hy_org_id华佑唯一标识，未开通0 hy_token华佑相关操作返回token
     */
    private String hy_org_id;
    /**
     * This and hy_org_id start null here, whereas UserEntity.MemberInfo starts its hy_org_id at
     * "0", so a bean never given one reads null, not "0".
     */
    private String hy_token;

    public String getIs_verification() {
        return is_verification;
    }

    public void setIs_verification(String is_verification) {
        this.is_verification = is_verification;
    }

    /**
     * Returns the same primitive field as getRenzheng_spxk further down; the two accessors are
     * interchangeable.
     */
    public boolean isRenzheng_spxk() {
        return renzheng_spxk;
    }

    public String getIs_message_banner() {
        return is_message_banner;
    }

    public void setIs_message_banner(String is_message_banner) {
        this.is_message_banner = is_message_banner;
    }

    public String getIs_disturb() {
        return is_disturb;
    }

    public void setIs_disturb(String is_disturb) {
        this.is_disturb = is_disturb;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getIs_voice_video() {
        return is_voice_video;
    }

    public void setIs_voice_video(String is_voice_video) {
        this.is_voice_video = is_voice_video;
    }

    public String getStatus_type() {
        return status_type;
    }

    public void setStatus_type(String status_type) {
        this.status_type = status_type;
    }

    public int getIs_hc_new() {
        return is_hc_new;
    }

    public void setIs_hc_new(int is_hc_new) {
        this.is_hc_new = is_hc_new;
    }

    /**
     * A public field that also has getMicroToken and setMicroToken, so it can be changed either
     * directly or through the setter. It starts null and no constructor sets it.
     */
    public String microToken;//微店2.0token

    /**
     * Leaves every field at its declared initial value.
     */
    public UserBean() {
    }

    /**
     * Sets only id; every other field keeps its initial value.
     */
    public UserBean(Long id) {
        this.id = id;
    }

    /**
     * Assigns 22 values by position, and with so many adjacent String parameters a swapped
     * argument still compiles, so the argument order must match the signature exactly. Fields not
     * in the list, such as is_vip, store_type, account_id or store_info, keep their declared
     * initial values. A null passed here replaces the "" or false default.
     */
    public UserBean(Long id, String member_id, String member_name, String member_email, String member_mobile, String member_qq, String avatar, String imei, String store_id, String description, String mobile_axis_isset, String token, String member_identity, String payment_password, String iconPath, String iconImagePath, Boolean renzheng_sf, Boolean renzheng_yyzz, Boolean mobile_verify, String member_truename, String store_id_encrypt, String userSig) {
        this.id = id;
        this.member_id = member_id;
        this.member_name = member_name;
        this.member_email = member_email;
        this.member_mobile = member_mobile;
        this.member_qq = member_qq;
        this.avatar = avatar;
        this.imei = imei;
        this.store_id = store_id;
        this.description = description;
        this.mobile_axis_isset = mobile_axis_isset;
        this.token = token;
        this.member_identity = member_identity;
        this.payment_password = payment_password;
        this.iconPath = iconPath;
        this.iconImagePath = iconImagePath;
        this.renzheng_sf = renzheng_sf;
        this.renzheng_yyzz = renzheng_yyzz;
        this.mobile_verify = mobile_verify;
        this.member_truename = member_truename;
        this.store_id_encrypt = store_id_encrypt;
        // The parameter is named userSig but is stored in the capitalized UserSig field.
        this.UserSig = userSig;
    }

    public String getIs_micro_v2_store() {
        return is_micro_v2_store;
    }

    public void setIs_micro_v2_store(String is_micro_v2_store) {
        this.is_micro_v2_store = is_micro_v2_store;
    }

    public String getUserSig() {
        return UserSig;
    }

    /**
     * Needs no this. prefix because the parameter userSig differs in case from the field UserSig.
     */
    public void setUserSig(String userSig) {
        UserSig = userSig;
    }

    public String getIs_suggest() {
        return is_suggest;
    }

    public void setIs_suggest(String is_suggest) {
        this.is_suggest = is_suggest;
    }

    public String getIs_kuaisong() {
        return is_kuaisong;
    }

    public void setIs_kuaisong(String is_kuaisong) {
        this.is_kuaisong = is_kuaisong;
    }

    public String getIs_bind_printer() {
        return is_bind_printer;
    }

    public void setIs_bind_printer(String is_bind_printer) {
        this.is_bind_printer = is_bind_printer;
    }

    public String getStore_type() {
        return store_type;
    }

    public void setStore_type(String store_type) {
        this.store_type = store_type;
    }

    /**
     * True only for an exact match of "9" or "1". Calling equals on the literal means a null
     * store_type returns false instead of throwing. For example, "1" gives true, while "01" or "
     * 1" gives false, because there is no trimming or numeric parsing.
     */
    public boolean isCakeShop() {
        return "9".equals(this.store_type) || "1".equals(this.store_type);
    }

    public String getX_axis() {
        return x_axis;
    }

    public void setX_axis(String x_axis) {
        this.x_axis = x_axis;
    }

    public String getY_axis() {
        return y_axis;
    }

    public void setY_axis(String y_axis) {
        this.y_axis = y_axis;
    }

    public String getIs_open_fingerprint() {
        return is_open_fingerprint;
    }

    public void setIs_open_fingerprint(String is_open_fingerprint) {
        this.is_open_fingerprint = is_open_fingerprint;
    }

    /**
     * Only the exact string "1" yields true, so the default "", a null from the setter or any
     * other text all give false.
     */
    public boolean isOpenTouchId() {
        return "1".equals(this.is_open_fingerprint);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMember_city() {
        return member_city;
    }

    public void setMember_city(String member_city) {
        this.member_city = member_city;
    }

    public String getMember_info() {
        return member_info;
    }

    public void setMember_info(String member_info) {
        this.member_info = member_info;
    }

    public String getMember_province() {
        return member_province;
    }

    public void setMember_province(String member_province) {
        this.member_province = member_province;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIs_sem() {
        return is_sem;
    }

    public void setIs_sem(String is_sem) {
        this.is_sem = is_sem;
    }

    public String getIs_o2o() {
        return is_o2o;
    }

    public void setIs_o2o(String is_o2o) {
        this.is_o2o = is_o2o;
    }

    public String getIs_business() {
        return is_business;
    }

    public void setIs_business(String is_business) {
        this.is_business = is_business;
    }

    /**
     * Uses the same pattern for is_bind_weixin: "1" is true and anything else, including "" and
     * null, is false. The field is reachable both as a boolean here and as its raw string through
     * getIs_bind_weixin.
     */
    public boolean isBindedWx() {
        return "1".equals(this.is_bind_weixin);
    }

    public String getIs_bind_weixin() {
        return is_bind_weixin;
    }

    public void setIs_bind_weixin(String is_bind_weixin) {
        this.is_bind_weixin = is_bind_weixin;
    }

    public String getMicro_url() {
        return micro_url;
    }

    public void setMicro_url(String micro_url) {
        this.micro_url = micro_url;
    }

    public String getStore_description() {
        return store_description;
    }

    public void setStore_description(String store_description) {
        this.store_description = store_description;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getIs_micro_store() {
        return is_micro_store;
    }

    public void setIs_micro_store(String is_micro_store) {
        this.is_micro_store = is_micro_store;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * Returns the boxed Long as stored, which can be null after setId(null); unboxing that into a
     * long throws NullPointerException.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The only getter here that turns null into "", so callers get a non-null string even after
     * setMember_id(null) or a null from the full constructor. The field itself still holds null.
     */
    public String getMember_id() {
        return member_id == null ? "" : member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getMember_name() {
        return this.member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_email() {
        return this.member_email;
    }

    public void setMember_email(String member_email) {
        this.member_email = member_email;
    }

    public String getMember_mobile() {
        return this.member_mobile;
    }

    public void setMember_mobile(String member_mobile) {
        this.member_mobile = member_mobile;
    }

    public String getMember_qq() {
        return member_qq;
    }

    public void setMember_qq(String member_qq) {
        this.member_qq = member_qq;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getStore_id() {
        return this.store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMobile_axis_isset() {
        return mobile_axis_isset;
    }

    public void setMobile_axis_isset(String mobile_axis_isset) {
        this.mobile_axis_isset = mobile_axis_isset;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMember_identity() {
        return this.member_identity;
    }

    public void setMember_identity(String member_identity) {
        this.member_identity = member_identity;
    }

    public String getPayment_password() {
        return this.payment_password;
    }

    public void setPayment_password(String payment_password) {
        this.payment_password = payment_password;
    }

    public String getIconPath() {
        return this.iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconImagePath() {
        return iconImagePath;
    }

    public void setIconImagePath(String iconImagePath) {
        this.iconImagePath = iconImagePath;
    }

    public Boolean getRenzheng_sf() {
        return renzheng_sf;
    }

    public void setRenzheng_sf(Boolean renzheng_sf) {
        this.renzheng_sf = renzheng_sf;
    }

    public Boolean getRenzheng_yyzz() {
        return renzheng_yyzz;
    }

    public void setRenzheng_yyzz(Boolean renzheng_yyzz) {
        this.renzheng_yyzz = renzheng_yyzz;
    }

    public Boolean getMobile_verify() {
        return mobile_verify;
    }

    public void setMobile_verify(Boolean mobile_verify) {
        this.mobile_verify = mobile_verify;
    }

    public String getMember_truename() {
        return member_truename;
    }

    public void setMember_truename(String member_truename) {
        this.member_truename = member_truename;
    }

    public String getStore_id_encrypt() {
        return store_id_encrypt;
    }

    public void setStore_id_encrypt(String store_id_encrypt) {
        this.store_id_encrypt = store_id_encrypt;
    }

    public String getStore_cxbz() {
        return store_cxbz;
    }

    public void setStore_cxbz(String store_cxbz) {
        this.store_cxbz = store_cxbz;
    }

    /**
     * Primitive-returning twin of isRenzheng_spxk; unlike getRenzheng_sf and getRenzheng_yyzz it
     * cannot return null.
     */
    public boolean getRenzheng_spxk() {
        return renzheng_spxk;
    }

    public void setRenzheng_spxk(boolean renzheng_spxk) {
        this.renzheng_spxk = renzheng_spxk;
    }

    public String getIs_validation() {
        return is_validation;
    }

    public void setIs_validation(String is_validation) {
        this.is_validation = is_validation;
    }

    public String getHy_token() {
        return hy_token;
    }

    public void setHy_token(String hy_token) {
        this.hy_token = hy_token;
    }

    public String getHy_org_id() {
        return hy_org_id;
    }

    public void setHy_org_id(String hy_org_id) {
        this.hy_org_id = hy_org_id;
    }

    /**
     * Returns "0" when never set, rather than the "" that most other string fields default to.
     */
    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getAccount_avatar() {
        return account_avatar;
    }

    public void setAccount_avatar(String account_avatar) {
        this.account_avatar = account_avatar;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAccount_menu() {
        return account_menu;
    }

    public void setAccount_menu(String account_menu) {
        this.account_menu = account_menu;
    }

    public String getIs_register_seven() {
        return is_register_seven;
    }

    public void setIs_register_seven(String is_register_seven) {
        this.is_register_seven = is_register_seven;
    }

    public String getIs_complete_beginner() {
        return is_complete_beginner;
    }

    public void setIs_complete_beginner(String is_complete_beginner) {
        this.is_complete_beginner = is_complete_beginner;
    }

    public String getIs_to_new_credit() {
        return is_to_new_credit;
    }

    public void setIs_to_new_credit(String is_to_new_credit) {
        this.is_to_new_credit = is_to_new_credit;
    }

    /**
     * Returns the whole stored string; no code here splits it into separate labels.
     */
    public String getStore_label() {
        return store_label;
    }

    public void setStore_label(String store_label) {
        this.store_label = store_label;
    }

    public String getMember_cityid() {
        return member_cityid;
    }

    public void setMember_cityid(String member_cityid) {
        this.member_cityid = member_cityid;
    }

    public String getMember_provinceid() {
        return member_provinceid;
    }

    public void setMember_provinceid(String member_provinceid) {
        this.member_provinceid = member_provinceid;
    }

    public String getMembers_areaid() {
        return members_areaid;
    }

    public void setMembers_areaid(String members_areaid) {
        this.members_areaid = members_areaid;
    }

    /**
     * Gives the same value as reading the public microToken field directly.
     */
    public String getMicroToken() {
        return microToken;
    }

    public void setMicroToken(String microToken) {
        this.microToken = microToken;
    }

    /**
     * Builds a one-line dump by plain concatenation, so null fields print as the text null. It
     * covers the fields declared from member_province through is_sem, in declaration order. Fields
     * such as store_type, account_id, store_info and hc_token do not appear in the output.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "member_province='" + member_province + '\'' +
                ", member_city='" + member_city + '\'' +
                ", member_info='" + member_info + '\'' +
                ", id=" + id +
                ", member_id='" + member_id + '\'' +
                ", member_name='" + member_name + '\'' +
                ", member_email='" + member_email + '\'' +
                ", member_mobile='" + member_mobile + '\'' +
                ", member_qq='" + member_qq + '\'' +
                ", avatar='" + avatar + '\'' +
                ", imei='" + imei + '\'' +
                ", store_id='" + store_id + '\'' +
                ", description='" + description + '\'' +
                ", mobile_axis_isset='" + mobile_axis_isset + '\'' +
                ", token='" + token + '\'' +
                ", member_identity='" + member_identity + '\'' +
                ", payment_password='" + payment_password + '\'' +
                ", iconPath='" + iconPath + '\'' +
                ", iconImagePath='" + iconImagePath + '\'' +
                ", renzheng_sf=" + renzheng_sf +
                ", renzheng_yyzz=" + renzheng_yyzz +
                ", mobile_verify=" + mobile_verify +
                ", member_truename='" + member_truename + '\'' +
                ", store_id_encrypt='" + store_id_encrypt + '\'' +
                ", is_vip='" + is_vip + '\'' +
                ", is_micro_store='" + is_micro_store + '\'' +
                ", store_name='" + store_name + '\'' +
                ", store_description='" + store_description + '\'' +
                ", micro_url='" + micro_url + '\'' +
                ", is_o2o='" + is_o2o + '\'' +
                ", is_bind_weixin='" + is_bind_weixin + '\'' +
                ", is_business='" + is_business + '\'' +
                ", is_sem='" + is_sem + '\'' +
                '}';
    }
}
