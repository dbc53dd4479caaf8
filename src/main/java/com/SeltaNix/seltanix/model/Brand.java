/*
 * Serializable brand record with its display fields and the goods listed under it. Every field is
 * private with a getter only, so values arrive through reflective population such as
 * deserialization.
 */
package com.SeltaNix.seltanix.model;

import java.io.Serializable;
import java.util.List;

public class Brand implements Serializable{
    private String brand_rebate;
    private String sort;
    private String status;
    private String brand_img;
    private int brand_id;
    private String brand_titile;
    private String brand_name;
    /**
     * Each element is a full Goods record; the list stays null when nothing supplies it.
     */
    private List<Goods> goods_list;

    public String getBrand_rebate() {
        return brand_rebate;
    }

    public String getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
    }

    public String getBrand_img() {
        return brand_img;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public String getBrand_titile() {
        return brand_titile;
    }

    public String getBrand_name() {
        return brand_name;
    }
    public List<Goods> getGoods_list() {
        return goods_list;
    }


}
