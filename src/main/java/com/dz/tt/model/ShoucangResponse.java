/*
 * Extends BaseResponse with a list of Shoucang entries; the getter returns the stored list itself.
 */
package com.dz.tt.model;

import java.util.ArrayList;

public class ShoucangResponse extends BaseResponse {
    private ArrayList<Shoucang> shoucanglists;

    public ArrayList<Shoucang> getShoucanglists() {
        return shoucanglists;
    }

    public void setShoucanglists(ArrayList<Shoucang> shoucanglists) {
        this.shoucanglists = shoucanglists;
    }
}
