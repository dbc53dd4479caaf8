/*
 * Serializable gift goods record. It shares most field names with Goods but does not extend it, so
 * the two types cannot be used in place of each other.
 */
package com.SeltaNix.seltanix.model;

import java.io.Serializable;

public class GiftDetail implements Serializable {
    private int id;
    private String goods_detail;
    private String goods_gift_id;
    /**
     * The price is kept as a string, so callers must parse it before doing any arithmetic.
     */
    private String goods_price;
    private int goods_num;
    private String goods_tickets;
    private String goods_title;
    /**
     * goods_type is an int here, whereas Goods keeps goods_type as a String; copying between the
     * two needs a conversion.
     */
    private int goods_type;
    private String goods_time;

    private String goods_name;
    private String goods_img;
    private String goods_brand;

    public int getId() {
        return id;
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

    public int getGoods_num() {
        return goods_num;
    }

    public String getGoods_tickets() {
        return goods_tickets;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public int getGoods_type() {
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
}
