/*
 * Serializable coupon record in which identifiers and times are strings and cprice is the one
 * numeric field.
 */
package com.SeltaNix.seltanix.model;

import java.io.Serializable;

public class CouponEntity implements Serializable{
    private String id;
    private String uid;
    private String cid;
    private float cprice;
    private String ctime;
    private String status;
    private String usetime;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getCid() {
        return cid;
    }

    /**
     * Returned as a float, so a value such as 0.1 is held only approximately.
     */
    public float getCprice() {
        return cprice;
    }

    public String getCtime() {
        return ctime;
    }

    public String getStatus() {
        return status;
    }

    public String getUsetime() {
        return usetime;
    }
}
