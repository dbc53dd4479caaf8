package com.SeltaNix.seltanix.model;

/**
 * One district of the address form's district list.
 */
public class DistrictCounty {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
