/*
 * Response model whose twelve strings are all fixed by the constructor, alongside a replaceable
 * list of CustomerLimit entries; getCode, getLabel and getUrl return message, responseTypeId and
 * responseStatusId, and getStateDescription is the only other string getter.
 */
package com.app.dcr.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfo extends BaseResponse implements Payload, Serializable {
    /**
     * Unlike the list fields of the other response models, entries starts as an empty list, so
     * getEntries returns null only after setEntries is given null.
     */
    private ArrayList<CustomerLimit> entries = new ArrayList<>();

    private String message;
    private String responseTypeId;
    private String responseStatusId;
    private String status;
    private String balance;
    private String customerName;
    private String state;
    private String customerIdType;
    private String customerId;
    private String stateDescription;
    private String currency;
    private String mobile;

    /**
     * All twelve parameters are Strings, so the compiler cannot catch arguments passed in the
     * wrong order; each is assigned to the field of the same name.
     */
    public OrderInfo(String message, String responseTypeId, String responseStatusId, String status,
                     String balance, String customerName, String state, String customerIdType,
                     String customerId, String stateDescription, String currency, String mobile) {
        this.message = message;
        this.responseTypeId = responseTypeId;
        this.responseStatusId = responseStatusId;
        this.status = status;
        this.balance = balance;
        this.customerName = customerName;
        this.state = state;
        this.customerIdType = customerIdType;
        this.customerId = customerId;
        this.stateDescription = stateDescription;
        this.currency = currency;
        this.mobile = mobile;
    }

    public ArrayList<CustomerLimit> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<CustomerLimit> entries) {
        this.entries = entries;
    }

    @Override
    public String getCode() {
        return message ;
    }

    @Override
    public String getLabel() {
        return responseTypeId ;
    }

    @Override
    public String getUrl() {
        return responseStatusId ;
    }

    public String getStateDescription(){
        return  stateDescription;
    }
}
