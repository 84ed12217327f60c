/*
 * Response model holding a list of TransactionItem reports next to the shared BaseResponse fields;
 * getReports returns null until setReports runs.
 */
package com.app.dcr.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportListResponse extends BaseResponse implements Payload, Serializable {


    private ArrayList<TransactionItem> reports;

    public ArrayList<TransactionItem> getReports() {
        return reports;
    }

    public void setReports(ArrayList<TransactionItem> reports) {
        this.reports = reports;
    }
}
