/*
 * Bank entry model built once by its constructor; imps and neft come out through the inherited
 * getLabel and getUrl, while bank name, short code and account verification have their own
 * getters.
 */
package com.app.dcr.model;

import java.io.Serializable;

public class ItemInfo extends BaseResponse implements Payload, Serializable {
    private String bankName;
    private String shortCode;
    private String accountVerification;
    private String imps;
    private String neft;


    /**
     * getBankName and getShortCode read this class's fields. The inherited getId and getCode still
     * return the BaseResponse fields.
     */
    public String getBankName() {
        return bankName;
    }

    public String getShortCode() {
        return shortCode;
    }

    public String getAccountVerification() {
        return accountVerification;
    }

    @Override
    public String getLabel() {
        return imps;
    }

    @Override
    public String getUrl() {
        return neft;
    }

    /**
     * The parameter order is bankName, shortCode, imps, neft, accountVerification, which differs
     * from the field declaration order; all are Strings, so a swap still compiles.
     */
    public ItemInfo(String bankName, String shortCode, String imps, String neft, String accountVerification) {
        this.bankName = bankName;
        this.shortCode = shortCode;
        this.imps = imps;
        this.neft = neft;
        this.accountVerification = accountVerification;
    }
}
