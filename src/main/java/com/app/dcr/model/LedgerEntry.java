/*
 * Value object for one wallet ledger line: registration id, particulars, credit, debit, opening
 * balance and date, all as strings. Two getters return fields under other names for the list row.
 */
package com.app.dcr.model;

import java.io.Serializable;

public class LedgerEntry extends BaseResponse implements Payload, Serializable {
    private String regId;
    private String particulars;
    private String credit;
    private String debit;
    private String openingBalance;
    private String date;

    /**
     * LedgerRequest passes "Create_date" as the last value.
     */
    public LedgerEntry(String regId, String particulars, String credit, String debit,
                       String openingBalance, String date) {
        this.regId = regId;
        this.particulars = particulars;
        this.credit = credit;
        this.debit = debit;
        this.openingBalance = openingBalance;
        this.date = date;
    }

    /**
     * The particulars.
     */
    public String getTitle() {
        return particulars;
    }

    /**
     * The opening balance.
     */
    public String getAmount() {
        return openingBalance;
    }

    public String getCredit() {
        return credit;
    }

    public String getDebit() {
        return debit;
    }

    public String getDate() {
        return date;
    }
}
