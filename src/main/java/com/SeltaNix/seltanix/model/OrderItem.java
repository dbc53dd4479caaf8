/*
 * Serializable order record with read-only fields covering identifiers, amounts, status codes,
 * delivery contact details, ordered goods, gifts and a nested cost breakdown. The declared element
 * types GiftDetail and Goods, and CalculationEntity, all implement Serializable, so a whole order
 * can be Java-serialized.
 */
package com.SeltaNix.seltanix.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderItem implements Serializable {
    private String id;
    private String order_address_id;
    private String order_num;
    /**
     * order_type, pay_type and order_status are kept as raw ints. Nothing in this class maps them
     * to names, and each reads 0 when it is never set.
     */
    private int order_type;
    private String delivery_time;//配送日期和时间
    private int pay_type;
    /**
     * order_price, order_deposit and trade_price are strings while pay_price is a float, so
     * arithmetic across them needs a parse.
     */
    private String order_price;
    private String order_deposit;
    private float pay_price;
    private int order_status;
    private String trade_price;
    private String trade_no;
    private String createtime;
    private String uid;
    private String is_lnvoice;
    private String lnvoice_title;
    /**
     * These are declared as ArrayList, which is Serializable, so the lists travel with the order
     * when it is serialized.
     */
    private ArrayList<GiftDetail> gift_detail;
    private ArrayList<Goods> order_goods;
    /**
     * The field name is capitalised, but the getter exposes it as getCalculation.
     */
    private CalculationEntity Calculation;
    private String name;
    private String phone;
    private String address;
    private String ziyoutong;//是否自有桶
    private String is_delivery;//是否送货上门

    public String getUid() {
        return uid;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public String getPhone() {
        return phone;
    }

    public CalculationEntity getCalculation() {

        return Calculation;
    }

    public String getOrder_deposit() {
        return order_deposit;
    }

    public String getIs_delivery() {
        return is_delivery;
    }

    public String getTrade_price() {

        return trade_price;
    }

    public String getOrder_price() {
        return order_price;
    }

    public int getOrder_status() {
        return order_status;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getId() {

        return id;
    }

    public String getOrder_address_id() {
        return order_address_id;
    }

    public String getLnvoice_title() {
        return lnvoice_title;
    }

    public String getIs_lnvoice() {
        return is_lnvoice;
    }

    public ArrayList<Goods> getOrder_goods() {
        return order_goods;
    }

    public String getAddress() {
        return address;
    }

    public int getPay_type() {
        return pay_type;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getName() {
        return name;
    }

    public String getZiyoutong() {
        return ziyoutong;
    }

    public float getPay_price() {
        return pay_price;
    }

    public int getOrder_type() {
        return order_type;
    }

    public ArrayList<GiftDetail> getGift_detail() {
        return gift_detail;
    }

    /**
     * Holds the same cost figures as CalcAmoutResponse.DataEntity minus the gift list, and adds
     * Thecouponprice. Unlike that class, this one is Serializable, so it can travel with the
     * order.
     */
    public static class CalculationEntity implements Serializable{
        private int TheExpendWaterNum;
        private float CommodityTotalPrice;
        private float TotalCost;
        private int TheBuyBucket;
        private int TheHaveBucket;
        private float TotalDeposits;
        private String Thecouponprice;

        public int getTheExpendWaterNum() {
            return TheExpendWaterNum;
        }

        /**
         * The coupon amount is the one string in the breakdown; the other amounts are floats and
         * the counts are ints.
         */
        public String getThecouponprice() {
            return Thecouponprice;
        }

        public float getCommodityTotalPrice() {
            return CommodityTotalPrice;
        }

        public float getTotalCost() {
            return TotalCost;
        }

        public int getTheBuyBucket() {
            return TheBuyBucket;
        }

        public int getTheHaveBucket() {
            return TheHaveBucket;
        }

        public float getTotalDeposits() {
            return TotalDeposits;
        }
    }
}
