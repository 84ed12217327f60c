/*
 * Response model holding a list of ItemInfo bank entries; getItems returns null until setItems has
 * been called.
 */
package com.app.dcr.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemListResponse extends BaseResponse implements Payload, Serializable {



    private ArrayList<ItemInfo> items;

    public ArrayList<ItemInfo> getItems() {
        return items;
    }

    public void setItems(ArrayList<ItemInfo> items) {
        this.items = items;
    }
}
