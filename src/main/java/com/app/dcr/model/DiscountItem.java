/*
 * Value object for one commission row: transaction id, operator, customer mobile, amount, and the
 * retailer commission both as a percentage and in rupees, all as strings. Like the other row
 * models it extends BaseResponse and is Serializable for passing between screens.
 */
package com.app.dcr.model;

import java.io.Serializable;

public class DiscountItem extends BaseResponse implements Payload, Serializable {
    private String transactionId;
    private String operatorName;
    private String customerMobile;
    private String amount;
    private String ratePercent;
    private String rateAmount;

    /**
     * Percent and amount are separate strings; neither is derived from the other here.
     */
    public DiscountItem(String transactionId, String operatorName, String customerMobile,
                        String amount, String ratePercent, String rateAmount) {
        this.transactionId = transactionId;
        this.operatorName = operatorName;
        this.customerMobile = customerMobile;
        this.amount = amount;
        this.ratePercent = ratePercent;
        this.rateAmount = rateAmount;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getOperator() {
        return operatorName;
    }

    public String getMobile() {
        return customerMobile;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * The retailer commission in percent.
     */
    public String getRatePercent() {
        return ratePercent;
    }

    /**
     * The retailer commission in rupees.
     */
    public String getRateAmount() {
        return rateAmount;
    }
}
