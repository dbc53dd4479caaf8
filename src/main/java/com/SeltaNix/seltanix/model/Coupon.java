/*
 * Response holding a list of CouponEntity records plus inherited status.
 */
package com.SeltaNix.seltanix.model;

import java.util.List;

public class Coupon extends BaseJson {
    private List<CouponEntity> data;

    public List<CouponEntity> getData() {
        return data;
    }
}
