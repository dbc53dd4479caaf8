/*
 * Response holding a list of Bucket records plus inherited status.
 */
package com.SeltaNix.seltanix.model;

import java.util.List;

public class BucketList extends BaseJson {
    private List<Bucket> data;

    public List<Bucket> getData() {
        return data;
    }
}
