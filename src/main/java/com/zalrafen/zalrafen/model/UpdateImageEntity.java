package com.zalrafen.zalrafen.model;

/**
 * Reply of a file upload: where the server keeps the file.
 */
public class UpdateImageEntity extends BaseModel {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;
        private String file_name;
        private String path;

        public String getUrl() {
            return url;
        }

        public String getFile_name() {
            return file_name;
        }

        public String getPath() {
            return path;
        }
    }
}
