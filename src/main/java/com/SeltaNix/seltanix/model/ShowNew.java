/*
 * Response model whose data holds three int flags, for messages, coupons and exchanges; each is
 * read only through its getter.
 */
package com.SeltaNix.seltanix.model;

/**
 * Server response with the red-dot flags (1 shows the dot).
 */
public class ShowNew extends BaseJson {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int msg;
        private int coupon;
        private int exchange;

        public int getMsg() {
            return msg;
        }

        public int getCoupon() {
            return coupon;
        }

        public int getExchange() {
            return exchange;
        }
    }
}
