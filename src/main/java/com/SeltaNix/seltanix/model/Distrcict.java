/*
 * Response holding a list of DistrictCounty records plus inherited status.
 */
package com.SeltaNix.seltanix.model;

import java.util.List;

public class Distrcict extends BaseJson {
    private List<DistrictCounty> data;

    public List<DistrictCounty> getData() {
        return data;
    }
}
