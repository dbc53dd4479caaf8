/*
 * Holds one string id, set by the constructor; there is no getter.
 */
package com.SeltaNix.seltanix.model;

public class IdModel {
    private String id;

    public IdModel(String id) {
        this.id = id;
    }
}
