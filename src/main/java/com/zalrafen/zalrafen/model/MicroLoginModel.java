package com.zalrafen.zalrafen.model;

/**
 * Reply of the micro API's common/getRule; its status is text ("200" is success).
 */
public class MicroLoginModel {

    private String status;
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /** A map of rule names to text values (is_tourist, is_close, ...). */
        private Object rule_list;

        public Object getRule_list() {
            return rule_list;
        }
    }
}
