/*
 * Response model carrying a list of Offer entries beside the shared BaseResponse fields;
 * getContacts returns null until setContacts is called.
 */
package com.app.dcr.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactListResponse extends BaseResponse implements Payload, Serializable {



    private ArrayList<Offer> contacts;

    public ArrayList<Offer> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<Offer> contacts) {
        this.contacts = contacts;
    }
}
