package com.zalrafen.zalrafen.model;

import java.util.List;

/**
 * Reply of the micro API's im/list: the user's stock chat phrases.
 */
public class CommonlyUsedBean extends BaseModel {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        public List<DataBean> list;

        public static class DataBean {
            public String id;
            public String content;
            /** Marks the "add a phrase" row; never from the server. */
            public boolean isDefault;
        }
    }
}
