package com.SeltaNix.seltanix;

public class Constants {
    /**
     * Intent extra key for a ticket's goods id.
     */
    public static final String TICKET_ID = "ticket_id";
}
