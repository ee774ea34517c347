/*
 * Holds the blacklist-reason reply: getData overrides BaseModel's default of null and returns a
 * Data whose list holds one id-name pair per reason.
 */
package com.zalrafen.zalrafen.model;

import java.util.List;

/**
 * Reply of api4/member_black/get_member_black_type: the reasons a member can be blacklisted for.
 */
public class BlackTypeBean extends BaseModel {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Has no empty-list default, so getList returns null when nothing was parsed into it, and
         * callers check for that.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }
    }

    /**
     * One reason: both id and name stay as text, and the setters allow a row to be built or
     * changed in place.
     */
    public static class ListBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
