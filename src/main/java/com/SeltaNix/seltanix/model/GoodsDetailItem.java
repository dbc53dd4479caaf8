/*
 * Goods record extended with detail-screen data: a brand name, one gift record, and water set
 * options whose string fields are turned into numbers on read.
 */
package com.SeltaNix.seltanix.model;

import com.SeltaNix.seltanix.utils.NumberFormatUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsDetailItem extends Goods {
    private String goods_water_title;
    private String goods_brand_name;
    private GiftDetail gift_detail;
    private ArrayList<WaterSet> goods_water_set;
    /**
     * The numbers are stored as strings and converted by NumberFormatUtils on every get call, with
     * no caching. title is a public field with no getter.
     */
    public static class WaterSet implements Serializable{
        private String num;
        private String price;
        private String goods_gift_id;
        private String gift_name;
        public String title;
        /**
         * For example, num "3" is returned as 3; the conversion runs again on each call.
         */
        public int getNum() {
            return NumberFormatUtils.getInt(num);
        }
        public float getPrice() {
            return NumberFormatUtils.getFloat(price);
        }
        /**
         * The gift id is returned as an int even though the stored value is a string.
         */
        public int getGoods_gift_id() {
            return NumberFormatUtils.getInt(goods_gift_id);
        }
        public String getGift_name() {
            return gift_name;
        }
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
