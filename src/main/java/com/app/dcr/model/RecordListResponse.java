/*
 * Response model holding a list of LedgerEntry records next to the shared BaseResponse fields;
 * getRecords returns null until setRecords runs.
 */
package com.app.dcr.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RecordListResponse extends BaseResponse implements Payload, Serializable {


    private ArrayList<LedgerEntry> records;

    public ArrayList<LedgerEntry> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<LedgerEntry> records) {
        this.records = records;
    }
}
