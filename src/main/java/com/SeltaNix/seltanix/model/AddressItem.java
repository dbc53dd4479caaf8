/*
 * Holds one delivery address, filled when the address list reply is parsed. The address picker
 * writes it back out as JSON. It has only getters, and every field, including id, is a string.
 */
package com.SeltaNix.seltanix.model;

/**
 * One delivery address; also kept as JSON under "sp_address" for the order screen.
 */
public class AddressItem {
    private String id;
    private String name;
    private String phone;
    private String area;
    private String bcircle;
    private String district;
    private String address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getArea() {
        return area;
    }

    public String getBcircle() {
        return bcircle;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
