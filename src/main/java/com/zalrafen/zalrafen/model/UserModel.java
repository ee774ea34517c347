/*
 * Holds a member response that extends BaseEntity. Its data field carries a Data with the member's
 * UserBean, token strings, an int min, a msg text and an im_role_bot list of WhiteListBean. Data
 * is a non-static inner class, so it exists only alongside a UserModel, and unlike
 * UserEntity.MemberInfo it is not declared Serializable.
 */
package com.zalrafen.zalrafen.model;

import com.zalrafen.zalrafen.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class UserModel extends BaseEntity {

    private Data data;

    public Data getData() {
        return this.data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    public class Data {
        private UserBean member_info;
        private String token;
        /**
         * Primitive int, so it reads 0 when never set.
         */
        private int min;
        private String msg;
        /**
         * Unlike UserEntity.MemberInfo, this hy_org_id has no "0" default and stays null until
         * set.
         */
        private String hy_org_id;
        private String hy_token;
        private String hc_token;
        /**
         * Starts as an empty ArrayList, so getIm_role_bot returns a usable list until
         * setIm_role_bot replaces it, possibly with null.
         */
        private List<WhiteListBean> im_role_bot = new ArrayList<>();

        public List<WhiteListBean> getIm_role_bot() {
            return im_role_bot;
        }

        public void setIm_role_bot(List<WhiteListBean> im_role_bot) {
            this.im_role_bot = im_role_bot;
        }

        public String getHy_org_id() {
            return hy_org_id;
        }

        public void setHy_org_id(String hy_org_id) {
            this.hy_org_id = hy_org_id;
        }

        public String getHy_token() {
            return hy_token;
        }

        public void setHy_token(String hy_token) {
            this.hy_token = hy_token;
        }

        public String getHc_token() {
            return hc_token;
        }

        public void setHc_token(String hc_token) {
            this.hc_token = hc_token;
        }

        public UserBean getMember_info() {
            return member_info;
        }

        public void setMember_info(UserBean member_info) {
            this.member_info = member_info;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }


}
