package com.SeltaNix.seltanix.model;

/**
 * One goods line sent with an order: goods id and count.
 */
public class GoodsPost {
    private int goods_id;
    private int goods_num;

    public GoodsPost() {
    }

    public GoodsPost(Goods goods) {
        this.goods_id = goods.getId();
        this.goods_num = goods.getOrder_num();
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_num(int goods_num) {
        this.goods_num = goods_num;
    }
}
