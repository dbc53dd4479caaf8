/*
 * Response holding a list of OrderItem records plus inherited status.
 */
package com.SeltaNix.seltanix.model;

import java.util.List;

public class OrderList extends BaseJson {
    private List<OrderItem> data;

    public List<OrderItem> getData() {
        return data;
    }
}
