/*
 * Response holding an ArrayList of BuyMore records plus inherited status.
 */
package com.SeltaNix.seltanix.model;

import java.util.ArrayList;

public class BuyMoreList extends BaseJson {
    private ArrayList<BuyMore>data;

    public ArrayList<BuyMore> getData() {
        return data;
    }
}
