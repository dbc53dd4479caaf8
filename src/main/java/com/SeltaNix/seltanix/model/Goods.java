/*
 * Serializable goods record used directly in lists and as the base of BuyMore and GoodsDetailItem.
 * Most fields are read-only; id and order_num alone have setters, so those two values can be
 * changed after the record is filled.
 */
package com.SeltaNix.seltanix.model;

import java.io.Serializable;
import java.util.List;

public class Goods implements Serializable {
    private String goods_detail;
    private String goods_gift_id;
    /**
     * The price is a string here, while MyTicketItem keeps its goods_price as a float, so
     * comparing the two needs a parse first.
     */
    private String goods_price;
    private int goods_num;
    private String goods_tickets;
    private String goods_title;
    /**
     * goods_type is a String here but an int in GiftDetail.
     */
    private String goods_type;
    private String goods_time;

    private String goods_name;
    private String goods_img;
    private String goods_brand;
    /**
     * goods_id and id are separate fields with separate getters. getId does not return goods_id,
     * so callers must pick the one their data source fills.
     */
    private int goods_id;
    private String order_id;
    private int order_num;
    private int id;

    private List<String> goods_img_list; //商品图片列表
    private String goods_monthly_sales;//月销量

    public String getGoods_monthly_sales() {
        return goods_monthly_sales;
    }

    public List<String> getGoods_img_list() {
        return goods_img_list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoods_detail() {
        return goods_detail;
    }

    public String getGoods_gift_id() {
        return goods_gift_id;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_tickets() {
        return goods_tickets;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public String getGoods_time() {
        return goods_time;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_brand() {
        return goods_brand;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getOrder_num() {
        return order_num;
    }

    /**
     * Overwrites order_num in place; because the record is Serializable, the new value is what
     * travels when the object is later passed on.
     */
    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public int getGoods_num() {
        return goods_num;
    }
}
