/*
 * Response holding a list of AddressItem records plus inherited status.
 */
package com.SeltaNix.seltanix.model;

import java.util.List;

public class AddressList extends BaseJson {
    private List<AddressItem> data;

    public List<AddressItem> getData() {
        return data;
    }
}
