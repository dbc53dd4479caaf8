/*
 * Response holding an ArrayList of Brand records plus inherited status.
 */
package com.SeltaNix.seltanix.model;

import java.util.ArrayList;

public class BrandList extends BaseJson {
    private ArrayList<Brand> data;

    public ArrayList<Brand> getData() {
        return data;
    }
}
