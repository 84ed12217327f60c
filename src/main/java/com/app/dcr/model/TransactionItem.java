/*
 * Represents one transaction, built either from the short first-step recharge reply or from a full
 * report row. The report row adds balances, per-level commissions and a date. The full constructor
 * chains to the short one, so both share the five core fields, and the report-only fields stay
 * null for a first-step item. Four further ids are set afterwards through setters, and getError
 * derives an error text from the transaction's status.
 */
package com.app.dcr.model;

import java.io.Serializable;

public class TransactionItem extends BaseResponse implements Payload, Serializable {
    private String transactionId;
    private String mobileNo;
    private String opcode;
    private String amount;
    private String status;
    private String openingBalance;
    private String balance;
    private String retailerCommission;
    private String distributorCommission;
    private String stockistCommission;
    private String businessCommission;
    private String organizationCommission;
    private String date;

    /**
     * These are filled only through the setters below, never by a constructor, so they stay null
     * until a caller sets them.
     */
    private String rtid;
    private String totalPay;
    private String trid;
    private String recipientId;

    /**
     * The first-step reply of a recharge.
     */
    public TransactionItem(String transactionId, String mobileNo, String opcode, String amount,
                           String status) {
        this.transactionId = transactionId;
        this.mobileNo = mobileNo;
        this.opcode = opcode;
        this.amount = amount;
        this.status = status;
    }

    /**
     * A row of a transaction report.
     */
    public TransactionItem(String transactionId, String mobileNo, String opcode, String amount,
                           String status, String openingBalance, String balance,
                           String retailerCommission, String distributorCommission,
                           String stockistCommission, String businessCommission,
                           String organizationCommission, String date) {
        // Delegating keeps the five shared fields assigned in one place before the report-only
        // fields are added.
        this(transactionId, mobileNo, opcode, amount, status);
        this.openingBalance = openingBalance;
        this.balance = balance;
        this.retailerCommission = retailerCommission;
        this.distributorCommission = distributorCommission;
        this.stockistCommission = stockistCommission;
        this.businessCommission = businessCommission;
        this.organizationCommission = organizationCommission;
        this.date = date;
    }

    public void setRtid(String rtid) {
        this.rtid = rtid;
    }

    public void setTotalPay(String totalPay) {
        this.totalPay = totalPay;
    }

    public void setTrid(String trid) {
        this.trid = trid;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getMobile() {
        return mobileNo;
    }

    /**
     * The opcode.
     */
    public String getOperator() {
        return opcode;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * The transaction's own status, not the reply status held by getId().
     */
    public String getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    /**
     * The status when it is "Failure" or "Failed" (any case), otherwise null.
     */
    public String getError() {
        // Calling equalsIgnoreCase on the constant tolerates a null status, which gives null. For
        // example "FAILED" returns "FAILED", while "Success" or "Pending" returns null, so callers
        // can test the result against null.
        if ("Failure".equalsIgnoreCase(status) || "Failed".equalsIgnoreCase(status)) {
            return status;
        }
        return null;
    }
}
