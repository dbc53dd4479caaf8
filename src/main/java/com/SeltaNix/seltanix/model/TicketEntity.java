/*
 * Holds one record from the server's list data as plain fields with getters and setters. Most
 * values stay exactly as the server text in String fields; only goods_price and the two values
 * inside each nested WaterSet are converted on read, through NumberFormatUtils. These keep their
 * raw text and parse it again on every getter call. Both classes implement Serializable, so a
 * whole record, including its WaterSet list, can be passed or stored as one serialized object.
 */
package com.SeltaNix.seltanix.model;

import com.SeltaNix.seltanix.utils.NumberFormatUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表实体类
 */

public class TicketEntity implements Serializable {

    /**
     * The int fields hold numbers directly, while the String fields below keep the server text
     * unchanged even where it looks numeric.
     */
    private int id;
    private int all_num;
    private int goods_id;
    private int tid;
    private int goods_num;
    private int goods_monthly_sales;
    private String uid;
    private String goods_name;
    private String goods_title;
    private String goods_water_title;
    private String goods_brand_name;
    private String goods_brand;
    private String goods_price_list;
    /**
     * Kept as text and parsed to float on each getGoods_price call; no setter is declared for it,
     * so only code that writes the field directly can fill it.
     */
    private String goods_price;
    private String goods_water_price;
    private String goods_rebate;
    private String goods_detail;
    private String goods_type;
    private String goods_time;
    private String goods_img;
    private String goods_gift_id;
    private String goods_tickets;
    private String goods_deposit;
    private String goods_status;
    private String all_price;


    /**
     * Declared as ArrayList while the getter hands it out typed as List; the getter returns this
     * same object, so changes a caller makes to the returned list show up in this record.
     */
    private ArrayList<WaterSet> goods_water_set;


    public String getGoods_water_price() {
        return goods_water_price;
    }

    public void setGoods_water_price(String goods_water_price) {
        this.goods_water_price = goods_water_price;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAll_num(int all_num) {
        this.all_num = all_num;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }

    public void setGoods_monthly_sales(int goods_monthly_sales) {
        this.goods_monthly_sales = goods_monthly_sales;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_title(String goods_title) {
        this.goods_title = goods_title;
    }

    public void setGoods_brand(String goods_brand) {
        this.goods_brand = goods_brand;
    }

    public void setGoods_price_list(String goods_price_list) {
        this.goods_price_list = goods_price_list;
    }

    public void setGoods_rebate(String goods_rebate) {
        this.goods_rebate = goods_rebate;
    }

    public void setGoods_detail(String goods_detail) {
        this.goods_detail = goods_detail;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public void setGoods_time(String goods_time) {
        this.goods_time = goods_time;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public void setGoods_gift_id(String goods_gift_id) {
        this.goods_gift_id = goods_gift_id;
    }

    public void setGoods_tickets(String goods_tickets) {
        this.goods_tickets = goods_tickets;
    }

    public void setGoods_deposit(String goods_deposit) {
        this.goods_deposit = goods_deposit;
    }

    public void setGoods_status(String goods_status) {
        this.goods_status = goods_status;
    }

    public void setAll_price(String all_price) {
        this.all_price = all_price;
    }

    public void setGoods_water_title(String goods_water_title) {
        this.goods_water_title = goods_water_title;
    }

    public void setGoods_brand_name(String goods_brand_name) {
        this.goods_brand_name = goods_brand_name;
    }

    /**
     * Stores the caller's list reference itself, so later edits to that list also change this
     * record.
     */
    public void setGoods_water_set(ArrayList<WaterSet> goods_water_set) {
        this.goods_water_set = goods_water_set;
    }

    public String getGoods_water_title() {
        return goods_water_title;
    }

    public int getId() {
        return id;
    }

    public String getGoods_brand_name() {
        return goods_brand_name;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_title() {
        return goods_title;
    }

    public String getGoods_brand() {
        return goods_brand;
    }

    public String getGoods_price_list() {
        return goods_price_list;
    }

    /**
     * Converts the stored text through NumberFormatUtils.getFloat on every call rather than
     * caching a float.
     */
    public float getGoods_price() {
        return NumberFormatUtils.getFloat(goods_price);
    }

    public String getGoods_rebate() {
        return goods_rebate;
    }

    public int getGoods_num() {
        return goods_num;
    }

    public String getGoods_detail() {
        return goods_detail;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public String getGoods_time() {
        return goods_time;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_gift_id() {
        return goods_gift_id;
    }

    public String getGoods_tickets() {
        return goods_tickets;
    }

    public String getGoods_deposit() {
        return goods_deposit;
    }

    public String getGoods_status() {
        return goods_status;
    }

    public int getAll_num() {
        return all_num;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public int getTid() {
        return tid;
    }

    public String getUid() {
        return uid;
    }

    public String getAll_price() {
        return all_price;
    }

    public int getGoods_monthly_sales() {
        return goods_monthly_sales;
    }

    /**
     * Returns the stored ArrayList under the wider List type; it stays null until
     * setGoods_water_set is called or the field is filled another way.
     */
    public List<WaterSet> getGoods_water_set() {
        return goods_water_set;
    }

    /**
     * Static, so a WaterSet can be created and serialized without an enclosing TicketEntity
     * instance.
     */
    public static class WaterSet implements Serializable {
        /**
         * No setters are declared, so num and price are filled only by code that writes the fields
         * directly; both keep the raw text.
         */
        private String num;
        private String price;

        /**
         * Parses num through NumberFormatUtils.getInt on each call, so the result follows whatever
         * text is stored at that moment.
         */
        public int getNum() {
            return NumberFormatUtils.getInt(num);
        }


        /**
         * Parses price through NumberFormatUtils.getFloat on each call, the same way
         * getGoods_price reads its field.
         */
        public float getPrice() {
            return NumberFormatUtils.getFloat(price);
        }
    }
}
