/*
 * Wraps a member payload: data holds a MemberInfo, which pairs a UserBean with its token,
 * hy_token, hc_token and hy_org_id strings. MemberInfo is an inner, non-static class, so each
 * instance is tied to an enclosing UserEntity instance.
 */
package com.zalrafen.zalrafen.model;

import java.io.Serializable;

public class UserEntity implements Serializable {

    /**
     * Fixed serialization version id; keeping it unchanged lets previously serialized UserEntity
     * data still be read while the class stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private MemberInfo data;

    public MemberInfo getData() {
        return this.data;
    }

    public void setData(MemberInfo data) {
        this.data = data;
    }


    public class MemberInfo implements Serializable {
        private UserBean member_info;
        private String token;
        /**
         * Starts as "0", so a MemberInfo that never received a value reports "0" rather than null.
         */
        private String hy_org_id = "0";
        private String hy_token;
        private String hc_token;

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
    }


}
