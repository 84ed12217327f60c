/*
 * Immutable value object for one bill payment row of a reply. It carries the transaction and
 * consumer ids, customer, amounts, balances, commissions per level, date and status, all as
 * strings. It is a BaseResponse and a Payload, so it travels through the same response callbacks
 * as other replies. Being Serializable, it can also be put into an Intent or Bundle.
 */
package com.app.dcr.model;

import java.io.Serializable;

public class BillTransaction extends BaseResponse implements Payload, Serializable {
    private String transactionId;
    private String mobileNo;
    private String customerName;
    private String consumerNo;
    private String amount;
    private String availableBalance;
    private String openingBalance;
    private String retailerCommission;
    private String distributorCommission;
    private String stockistCommission;
    private String businessCommission;
    private String organizationCommission;
    private String date;
    private String status;

    /**
     * All fourteen values are positional strings stored as given, with no parsing or null checks.
     * A swapped pair at a call site still compiles, and amounts must be parsed before any
     * arithmetic.
     */
    public BillTransaction(String transactionId, String mobileNo, String customerName,
                           String consumerNo, String amount, String availableBalance,
                           String openingBalance, String retailerCommission,
                           String distributorCommission, String stockistCommission,
                           String businessCommission, String organizationCommission,
                           String date, String status) {
        this.transactionId = transactionId;
        this.mobileNo = mobileNo;
        this.customerName = customerName;
        this.consumerNo = consumerNo;
        this.amount = amount;
        this.availableBalance = availableBalance;
        this.openingBalance = openingBalance;
        this.retailerCommission = retailerCommission;
        this.distributorCommission = distributorCommission;
        this.stockistCommission = stockistCommission;
        this.businessCommission = businessCommission;
        this.organizationCommission = organizationCommission;
        this.date = date;
        this.status = status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Returns mobileNo under the getter name DiscountItem also uses.
     */
    public String getMobile() {
        return mobileNo;
    }

    /**
     * The customer name, shown in the operator column of the shared row layout.
     */
    public String getOperator() {
        return customerName;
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
}
