/*
 * Carries one payment recipient from a reply as sixteen string fields, set once in the
 * constructor. As a BaseResponse and Payload, it can be what a request's parse step returns. Only
 * the id, name, account number and bank name have getters. Flags such as verification or OTP need
 * are held as strings, not booleans.
 */
package com.app.dcr.model;

import java.io.Serializable;

public class Recipient extends BaseResponse implements Payload, Serializable {
    private String isVerified;
    private String isOtpRequired;
    private String recipientId;
    private String recipientMobile;
    private String recipientName;
    private String recipientIdType;
    private String allowedChannel;
    private String selfAccount;
    private String rblBC;
    private String account;
    private String ifscStatus;
    private String bank;
    private String channel;
    private String availableChannel;
    private String ifsc;
    private String accountType;

    /**
     * All sixteen parameters are Strings taken by position, so swapping two arguments still
     * compiles. A call must follow this exact order.
     */
    public Recipient(String isVerified, String isOtpRequired, String recipientId,
                     String recipientMobile, String recipientName, String recipientIdType,
                     String allowedChannel, String selfAccount, String rblBC, String account,
                     String ifscStatus, String bank, String channel, String availableChannel,
                     String ifsc, String accountType) {
        this.isVerified = isVerified;
        this.isOtpRequired = isOtpRequired;
        this.recipientId = recipientId;
        this.recipientMobile = recipientMobile;
        this.recipientName = recipientName;
        this.recipientIdType = recipientIdType;
        this.allowedChannel = allowedChannel;
        this.selfAccount = selfAccount;
        this.rblBC = rblBC;
        this.account = account;
        this.ifscStatus = ifscStatus;
        this.bank = bank;
        this.channel = channel;
        this.availableChannel = availableChannel;
        this.ifsc = ifsc;
        this.accountType = accountType;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public String getName() {
        return recipientName;
    }

    /**
     * The account number exactly as received, kept as text, so any leading zeros survive.
     */
    public String getAccountNumber() {
        return account;
    }

    public String getBankName() {
        return bank;
    }
}
