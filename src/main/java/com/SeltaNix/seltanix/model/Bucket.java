package com.SeltaNix.seltanix.model;

/**
 * Server response for the user's deposited buckets: count and deposit total.
 */
public class Bucket extends BaseJson {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int num;
        private String price;

        public int getNum() {
            return num;
        }

        public String getPrice() {
            return price;
        }
    }
}
