/*
 * Carries a set of app settings as plain fields: a Data object holding string flags, service
 * addresses and ports, splash images and resource settings, plus nested UpdateInfo, BottomBtnInfo,
 * BetaVersionInfo and DiaADSItem parts. Nearly every member is a bare getter or setter with no
 * checks, so most values read back exactly as they were stored, null included. Flags are kept as
 * strings, often compared against "0" or "1", rather than as booleans, and a few fields start with
 * initial values that stand until something assigns them. Only getBottom_btns, getIs_open_newchat,
 * isOpenNewSocket and the BottomBtnInfo list getters shape their results, turning missing values
 * into defaults so callers need no null checks there.
 */
package com.zalrafen.zalrafen.model;

import android.text.TextUtils;

import com.zalrafen.zalrafen.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Data, UpdateInfo and BottomBtnInfo are inner, non-static classes, so every instance is tied to
 * an enclosing SplashEntity; code outside this class must create one as entity.new Data().
 */
public class SplashEntity extends BaseEntity {
    /**
     * Stays null until setData runs; getData returns it unchanged and never builds one.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Mostly a flat holder whose accessors pass values straight through; the few exceptions fill
     * in defaults on read.
     */
    public class Data {
        private String avatar_ico;
        private String get_token_url;
        //是否上架-支付宝支付
        private String is_put_away_aliPay;
        //远程codepush
        private String app_code_push_url = "http://codepush2.example/";
        private String is_hcsc;
        private String is_hyxy;
        private String is_huayi;
        private String is_contact_mobile;
        //是否推送新的聊天
        private String is_open_newchat;
        //是否展示快送
        private String is_kuaisong;
        /**
         * getSpecial_filter hands out this same array, so writing to its elements changes the
         * stored filter for every later reader.
         */
        private String[] special_filter;
        /**
         * Like is_view and receipttime, this int reads as 0 when never assigned, so 0 cannot be
         * told apart from a value that was never given.
         */
        private int rand_num;
        private String bd_client_id;
        private String bd_client_secret;
        private int is_view;
        private String adv_end_date;
        private String splash_img;
        private String splash_img_x;
        private UpdateInfo updateInfo;
        private String base_hcsc_url;
        private String base_hc_new_order_api;
        private String base_oss_url;
        private String base_hy_url;
        private String base_gyzb_url;
        private String floricultureCourseUrl;
        private String socket_url;
        private String socket_port;
        private String new_index;
        private String hs_moment_share_url;
        private String push_socket_url;
        private String push_socket_port;
        /**
         * Unlike its neighbours this field has package access, so other classes in the model
         * package can read or write it without going through the accessors.
         */
        String push_status;
        private String api_url;

        private String image_resource;
        private String video_resource;
        private String is_order_seller;
        /**
         * Starts as "0" and keeps that until setIs_ks_open replaces it; the setter accepts null,
         * after which the getter returns null rather than "0".
         */
        private String is_ks_open = "0";
        /**
         * Null until setBottom_btns runs or until getBottom_btns first fills it in.
         */
        private BottomBtnInfo bottom_btns;
        private String isNewBalance = "0";
        /**
         * Starts as "1", the opposite initial value from the two flags above, and is likewise
         * replaced outright by its setter.
         */
        private String is_checked_system_permission = "1";
        private BetaVersionInfo beta_version_info;
        private String micro_protocol_url;
        private String socket_push_url;
        private String socket_push_port;

        private DiaADSItem sem;

        public int getRand_num() {
            return rand_num;
        }

        public String getApi_url() {
            return api_url;
        }

        public void setApi_url(String api_url) {
            this.api_url = api_url;
        }

        public void setRand_num(int rand_num) {
            this.rand_num = rand_num;
        }

        public String getBd_client_id() {
            return bd_client_id;
        }

        public void setBd_client_id(String bd_client_id) {
            this.bd_client_id = bd_client_id;
        }

        public String getBd_client_secret() {
            return bd_client_secret;
        }

        public void setBd_client_secret(String bd_client_secret) {
            this.bd_client_secret = bd_client_secret;
        }

        public String getApp_code_push_url() {
            return app_code_push_url;
        }

        /**
         * Replaces the address the field starts with; passing null makes getApp_code_push_url
         * return null instead of that initial address.
         */
        public void setApp_code_push_url(String app_code_push_url) {
            this.app_code_push_url = app_code_push_url;
        }

        public BetaVersionInfo getBeta_version_info() {
            return beta_version_info;
        }

        public void setBeta_version_info(BetaVersionInfo beta_version_info) {
            this.beta_version_info = beta_version_info;
        }

        public String getSocket_push_url() {
            return socket_push_url;
        }

        public void setSocket_push_url(String socket_push_url) {
            this.socket_push_url = socket_push_url;
        }

        public String getSocket_push_port() {
            return socket_push_port;
        }

        public void setSocket_push_port(String socket_push_port) {
            this.socket_push_port = socket_push_port;
        }

        public String getBase_oss_url() {
            return base_oss_url;
        }

        public void setBase_oss_url(String base_oss_url) {
            this.base_oss_url = base_oss_url;
        }

        public int getIs_view() {
            return is_view;
        }

        public void setIs_view(int is_view) {
            this.is_view = is_view;
        }

        /**
         * Returns the stored array itself, not a copy, and null when none was set.
         */
        public String[] getSpecial_filter() {
            return special_filter;
        }

        public void setSpecial_filter(String[] special_filter) {
            this.special_filter = special_filter;
        }

        public String getAdv_end_date() {
            return adv_end_date;
        }

        public void setAdv_end_date(String adv_end_date) {
            this.adv_end_date = adv_end_date;
        }

        public String getBase_gyzb_url() {
            return base_gyzb_url;
        }

        public void setBase_gyzb_url(String base_gyzb_url) {
            this.base_gyzb_url = base_gyzb_url;
        }

        public String getIs_contact_mobile() {
            return is_contact_mobile;
        }

        public void setIs_contact_mobile(String is_contact_mobile) {
            this.is_contact_mobile = is_contact_mobile;
        }

        public String getIs_kuaisong() {
            return is_kuaisong;
        }

        public void setIs_kuaisong(String is_kuaisong) {
            this.is_kuaisong = is_kuaisong;
        }

        public String getImage_resource() {
            return image_resource;
        }

        public void setImage_resource(String image_resource) {
            this.image_resource = image_resource;
        }

        public String getVideo_resource() {
            return video_resource;
        }

        public void setVideo_resource(String video_resource) {
            this.video_resource = video_resource;
        }

        public String getSplash_img_x() {
            return splash_img_x;
        }

        public void setSplash_img_x(String splash_img_x) {
            this.splash_img_x = splash_img_x;
        }

        public String getAvatar_ico() {
            return avatar_ico;
        }

        public void setAvatar_ico(String avatar_ico) {
            this.avatar_ico = avatar_ico;
        }

        public BottomBtnInfo getBottom_btns() {
            // Creates the object on first read and stores it, so later calls return the same
            // instance and the result is never null; changes made to it stay on this Data.
            if (bottom_btns == null) {
                bottom_btns = new BottomBtnInfo();
            }
            return bottom_btns;
        }

        /**
         * Passing null here makes the next getBottom_btns call build and keep a fresh, empty
         * BottomBtnInfo.
         */
        public void setBottom_btns(BottomBtnInfo bottom_btns) {
            this.bottom_btns = bottom_btns;
        }

        public String getIsNewBalance() {
            return isNewBalance;
        }

        public void setIsNewBalance(String isNewBalance) {
            this.isNewBalance = isNewBalance;
        }

        public String getIs_checked_system_permission() {
            return is_checked_system_permission;
        }

        public void setIs_checked_system_permission(String is_checked_system_permission) {
            this.is_checked_system_permission = is_checked_system_permission;
        }

        public String getIs_ks_open() {
            return is_ks_open;
        }

        public void setIs_ks_open(String is_ks_open) {
            this.is_ks_open = is_ks_open;
        }

        /**
         * The field read here is declared below these accessors; field order has no effect in
         * Java.
         */
        public int getReceipttime() {
            return receipttime;
        }

        public void setReceipttime(int receipttime) {
            this.receipttime = receipttime;
        }

        private int receipttime;

        public String getNew_index() {
            return new_index;
        }

        public void setNew_index(String new_index) {
            this.new_index = new_index;
        }

        public DiaADSItem getSem() {
            return sem;
        }

        public void setSem(DiaADSItem sem) {
            this.sem = sem;
        }

        public String getBase_hcsc_url() {
            return base_hcsc_url;
        }

        public String getBase_hc_new_order_api() {
            return base_hc_new_order_api;
        }

        public void setBase_hc_new_order_api(String base_hc_new_order_api) {
            this.base_hc_new_order_api = base_hc_new_order_api;
        }

        public void setBase_hcsc_url(String base_hcsc_url) {
            this.base_hcsc_url = base_hcsc_url;
        }

        public String getBase_hy_url() {
            return base_hy_url;
        }

        public void setBase_hy_url(String base_hy_url) {
            this.base_hy_url = base_hy_url;
        }

        public String getIs_hcsc() {
            return is_hcsc;
        }

        public void setIs_hcsc(String is_hcsc) {
            this.is_hcsc = is_hcsc;
        }

        public String getIs_huayi() {
            return is_huayi;
        }

        public void setIs_huayi(String is_huayi) {
            this.is_huayi = is_huayi;
        }

        public String getIs_hyxy() {
            return is_hyxy;
        }

        public void setIs_hyxy(String is_hyxy) {
            this.is_hyxy = is_hyxy;
        }

        public String getFloricultureCourseUrl() {
            return floricultureCourseUrl;
        }

        public void setFloricultureCourseUrl(String floricultureCourseUrl) {
            this.floricultureCourseUrl = floricultureCourseUrl;
        }

        public String getPush_socket_url() {
            return push_socket_url;
        }

        public void setPush_socket_url(String push_socket_url) {
            this.push_socket_url = push_socket_url;
        }

        public String getPush_socket_port() {
            return push_socket_port;
        }

        public void setPush_socket_port(String push_socket_port) {
            this.push_socket_port = push_socket_port;
        }

        public String getPush_status() {
            return push_status;
        }

        public void setPush_status(String push_status) {
            this.push_status = push_status;
        }

        public String getMicro_protocol_url() {
            return micro_protocol_url;
        }

        public void setMicro_protocol_url(String micro_protocol_url) {
            this.micro_protocol_url = micro_protocol_url;
        }

        public String getSocket_url() {
            return socket_url;
        }

        public void setSocket_url(String socket_url) {
            this.socket_url = socket_url;
        }

        public String getSocket_port() {
            return socket_port;
        }

        public void setSocket_port(String socket_port) {
            this.socket_port = socket_port;
        }

        public String getHs_moment_share_url() {
            return hs_moment_share_url;
        }

        public void setHs_moment_share_url(String hs_moment_share_url) {
            this.hs_moment_share_url = hs_moment_share_url;
        }

        public String getIs_put_away_aliPay() {
            return is_put_away_aliPay;
        }

        public void setIs_put_away_aliPay(String is_put_away_aliPay) {
            this.is_put_away_aliPay = is_put_away_aliPay;
        }

        public String getSplash_img() {
            return splash_img;
        }

        public void setSplash_img(String splash_img) {
            this.splash_img = splash_img;
        }

        public UpdateInfo getUpdateInfo() {
            return updateInfo;
        }

        public void setUpdateInfo(UpdateInfo updateInfo) {
            this.updateInfo = updateInfo;
        }


        public String getIs_open_newchat() {
            // Null and "" both count as empty, so either comes back as "0"; any other text, even
            // whitespace, is returned unchanged.
            if (TextUtils.isEmpty(is_open_newchat)){
                return "0";
            }
            return is_open_newchat;
        }

        public void setIs_open_newchat(String is_open_newchat) {
            this.is_open_newchat = is_open_newchat;
        }

        /**
         * True only when the flag is exactly "1": null or "" become "0" and give false, and "true"
         * or " 1" also give false.
         */
        public boolean isOpenNewSocket() {
            return "1".equals(getIs_open_newchat());

        }

        public String getGet_token_url() {
            return get_token_url;
        }

        public void setGet_token_url(String get_token_url) {
            this.get_token_url = get_token_url;
        }

        public String getIs_order_seller() {
            return is_order_seller;
        }

        public void setIs_order_seller(String is_order_seller) {
            this.is_order_seller = is_order_seller;
        }
    }

    /**
     * Holds update details as five strings; each getter returns its field unchanged, so missing
     * values come back as null.
     */
    public class UpdateInfo {
        private String isMustUpdate;
        private String hasNewVersion;
        private String newestUrlVersion;

        public String getIsMustUpdate() {
            return isMustUpdate;
        }

        public void setIsMustUpdate(String isMustUpdate) {
            this.isMustUpdate = isMustUpdate;
        }

        public String getHasNewVersion() {
            return hasNewVersion;
        }

        public void setHasNewVersion(String hasNewVersion) {
            this.hasNewVersion = hasNewVersion;
        }

        public String getNewestUrlVersion() {
            return newestUrlVersion;
        }

        public void setNewestUrlVersion(String newestUrlVersion) {
            this.newestUrlVersion = newestUrlVersion;
        }

        public String getUpdateReason() {
            return updateReason;
        }

        public void setUpdateReason(String updateReason) {
            this.updateReason = updateReason;
        }

        public String getUpdateUrl() {
            return updateUrl;
        }

        public void setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
        }

        /**
         * Declared after the accessors that use them, which has no effect on behaviour.
         */
        private String updateReason;
        private String updateUrl;
    }

    /**
     * Two string lists whose getters never return null.
     */
    public class BottomBtnInfo {
        List<String> list;
        List<String> list_over;

        public List<String> getList() {
            // A missing list yields a new empty ArrayList that is not stored, so each such call
            // gets a different list and anything added to it is lost; a stored list is returned
            // itself, so edits to it persist.
            if (list == null) {
                return new ArrayList<String>();
            }
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        public List<String> getList_over() {
            // Same rule as getList: a null list_over gives a fresh, unstored empty list on every
            // call.
            if (list_over == null) {
                return new ArrayList<String>();
            }
            return list_over;
        }

        public void setList_over(List<String> list_over) {
            this.list_over = list_over;
        }
    }
}
