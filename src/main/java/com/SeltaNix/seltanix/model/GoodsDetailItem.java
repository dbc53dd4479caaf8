package com.SeltaNix.seltanix.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailItem extends Goods {
    private String goods_water_title;
    private String goods_brand_name;
    private GiftDetail gift_detail;
    private ArrayList<WaterSet> goods_water_set;
    /**
     * Keeps the raw strings and parses them on each read, so a missing or malformed value reads as
     * 0 rather than throwing. title is public and has no getter.
     */
    public static class WaterSet implements Serializable{
        private String num;
        private String price;
        private String goods_gift_id;
        private String gift_name;
        public String title;
        public int getNum() {
            return getInt(num);
        }
        public float getPrice() {
            return getFloat(price);
        }
        public int getGoods_gift_id() {
            return getInt(goods_gift_id);
        }
        public String getGift_name() {
            return gift_name;
        }
    }
    /**
     * Returns 0 for null or non-numeric input. For example, "2.5" gives 2.5 and "abc" gives 0.
     */
    public static float getFloat(String f){
        float ret = 0;
        try{
            ret = Float.parseFloat(f);
        }catch (Exception e){

        }
        return ret;
    }
    /**
     * For example, "3" gives 3. "3.5", null, "" and values beyond the int range all give 0.
     */
    public static int getInt(String f){
        int ret = 0;
        try{
            ret = Integer.parseInt(f);
        }catch (Exception e){

        }
        return ret;
    }
    public ArrayList<WaterSet> getGoods_water_set() {
        return goods_water_set;
    }

    public String getGoods_water_title() {
        return goods_water_title;
    }

    public String getGoods_brand_name() {
        return goods_brand_name;
    }

    public GiftDetail getGift_detail() {
        return gift_detail;
    }
}
