/*
 * Response holding a single GoodsDetailItem, not a list, plus inherited status.
 */
package com.SeltaNix.seltanix.model;

public class GoodsDetailList extends BaseJson {
    private GoodsDetailItem data;

    public GoodsDetailItem getData() {
        return data;
    }
}
