/*
 * Response holding an ArrayList of Goods records plus inherited status.
 */
package com.SeltaNix.seltanix.model;

import java.util.ArrayList;

public class GoodsList extends BaseJson {
    private ArrayList<Goods> data;

    public ArrayList<Goods> getData() {
        return data;
    }
}
