/*
 * Response holding a single OrderItem as data plus inherited status.
 */
package com.SeltaNix.seltanix.model;

public class OderDetailsResponse extends BaseJson{
    private OrderItem data;

    public OrderItem getData() {
        return data;
    }
}
