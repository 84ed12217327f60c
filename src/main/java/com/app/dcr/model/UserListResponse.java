/*
 * Response model holding a list of BillTransaction entries next to the shared BaseResponse fields;
 * getUsers returns null until setUsers runs.
 */
package com.app.dcr.model;

import java.io.Serializable;
import java.util.ArrayList;

public class UserListResponse extends BaseResponse implements Payload, Serializable {


    private ArrayList<BillTransaction> users;


    public ArrayList<BillTransaction> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<BillTransaction> users) {
        this.users = users;
    }
}
