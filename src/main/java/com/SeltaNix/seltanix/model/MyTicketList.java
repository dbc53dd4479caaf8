/*
 * Response holding a list of MyTicketItem records plus inherited status.
 */
package com.SeltaNix.seltanix.model;

import java.util.List;

public class MyTicketList extends BaseJson {
    private List<MyTicketItem> data;

    public List<MyTicketItem> getData() {
        return data;
    }
}
