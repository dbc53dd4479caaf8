package com.SeltaNix.seltanix.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server response whose data holds the home banner ads.
 */
public class AdList extends BaseJson {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One ad. type 1: url is a web page; 2: url is a goods id; 3: url is a ticket goods id.
     * Serializable because it travels in a fragment's arguments.
     */
    public static class DataEntity implements Serializable {
        private String img;
        private int type;
        private String url;
        private String title;

        public String getImg() {
            return img;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }
}
