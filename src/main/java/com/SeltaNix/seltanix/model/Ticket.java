/*
 * Response holding a list of TicketEntity records plus inherited status.
 */
package com.SeltaNix.seltanix.model;

import java.util.List;

public class Ticket extends BaseJson {
    private List<TicketEntity> data;

    public List<TicketEntity> getData() {
        return data;
    }
}
