/*
 * Wraps a GoodsPost list that the constructor sets once; there is no getter.
 */
package com.SeltaNix.seltanix.model;

import java.util.List;

public class GoodsPostList {
    public GoodsPostList(List<GoodsPost> goods){
        this.goods = goods;
    }
    private List<GoodsPost> goods;
}
