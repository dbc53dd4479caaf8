/*
 * Goods record extended with a brand name and water set options typed as TicketEntity.WaterSet,
 * not GoodsDetailItem.WaterSet.
 */
package com.SeltaNix.seltanix.model;

import java.util.ArrayList;

public class BuyMore extends Goods {
    private ArrayList<TicketEntity.WaterSet>goods_water_set;
    private String goods_brand_name;
    public ArrayList<TicketEntity.WaterSet> getGoods_water_set() {
        return goods_water_set;
    }

    public String getGoods_brand_name() {
        return goods_brand_name;
    }
}
