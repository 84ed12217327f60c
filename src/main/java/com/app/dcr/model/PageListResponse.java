/*
 * Response model holding a list of Operator entries; getPages returns null until setPages is
 * called. DetailLoader keeps the latest one.
 */
package com.app.dcr.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PageListResponse extends BaseResponse implements Payload, Serializable {



    private ArrayList<Operator> pages;



    public ArrayList<Operator> getPages() {
        return pages;
    }

    public void setPages(ArrayList<Operator> pages) {
        this.pages = pages;
    }
}
