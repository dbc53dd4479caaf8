/*
 * Serializable ticket record with a getter and a setter for every field, so callers can build or
 * edit it as well as read it.
 */
package com.SeltaNix.seltanix.model;

import java.io.Serializable;

public class MyTicketItem implements Serializable {
    private String uid;
    private int all_num;
    /**
     * goods_price is a float while all_price is a String, so comparing or summing the two needs a
     * parse first.
     */
    private float goods_price;
    private int goods_id;
    private String goods_name;
    private String all_price;
    private String goods_img;
    private int tid;
    public String getUid() {
        return uid;
    }

    public int getAll_num() {
        return all_num;
    }

    public float getGoods_price() {
        return goods_price;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getAll_price() {
        return all_price;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public int getTid() {
        return tid;
    }

    /**
     * The setters do no checking; any value, null included, is stored exactly as given.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAll_num(int all_num) {
        this.all_num = all_num;
    }

    public void setGoods_price(float goods_price) {
        this.goods_price = goods_price;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setAll_price(String all_price) {
        this.all_price = all_price;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    /**
     * tid is an int, while uid is a string, so the two identifiers are not compared directly.
     */
    public void setTid(int tid) {
        this.tid = tid;
    }
}
