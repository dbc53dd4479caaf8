/*
 * Response model for placing an order: data holds one DataEntity with the order number, goods
 * name, pay price and order status, each read only through its getter.
 */
package com.SeltaNix.seltanix.model;

/**
 * Server response to placing an order.
 */
public class OrderIdModel extends BaseJson {
    /**
     * Not initialized here, so getData returns null until the field is filled.
     */
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String order_num;
        private String goods_name;
        private float pay_price;
        private int order_status;

        public String getOrder_num() {
            return order_num;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public float getPay_price() {
            return pay_price;
        }

        public int getOrder_status() {
            return order_status;
        }
    }
}
