package com.app.dcr.model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfo extends BaseResponse implements Payload, Serializable {
    /**
     * Starts as an empty list, so getEntries never returns null unless setEntries(null) is called.
     * setEntries keeps the caller's list itself.
     */
    private ArrayList<CustomerLimit> entries = new ArrayList<>();

    private String code4;
    private String label4;
    private String url5;
    private String note;
    private String text5;
    private String text6;
    private String text7;
    private String text8;
    private String text9;
    private String category;
    private String text10;
    private String text11;

    public OrderInfo(String code, String label, String url, String note, String text5,
                     String text6, String text7, String text8, String text9, String category,
                     String text10, String text11) {
        this.code4 = code;
        this.label4 = label;
        this.url5 = url;
        this.note = note;
        this.text5 = text5;
        this.text6 = text6;
        this.text7 = text7;
        this.text8 = text8;
        this.text9 = text9;
        this.category = category;
        this.text10 = text10;
        this.text11 = text11;
    }

    public ArrayList<CustomerLimit> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<CustomerLimit> entries) {
        this.entries = entries;
    }

    /**
     * getCode and getLabel return the constructor values and hide the BaseResponse fields. Calling
     * setCode or setLabel on an OrderInfo has no visible effect through these getters.
     */
    @Override
    public String getCode() {
        return code4 ;
    }

    @Override
    public String getLabel() {
        return label4 ;
    }

    @Override
    public String getUrl() {
        return url5 ;
    }

    public String getCategory(){
        return  category;
    }
}
