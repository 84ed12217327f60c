/*
 * Response model carrying a list of DiscountItem entries beside the shared BaseResponse fields;
 * getGroups returns null until setGroups has been called.
 */
package com.app.dcr.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupListResponse extends BaseResponse implements Payload, Serializable {


    private ArrayList<DiscountItem> groups;

    public ArrayList<DiscountItem> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<DiscountItem> groups) {
        this.groups = groups;
    }
}
