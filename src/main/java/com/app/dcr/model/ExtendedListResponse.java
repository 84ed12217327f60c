package com.app.dcr.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ExtendedListResponse extends BaseResponse implements Payload, Serializable {
    /**
     * Null until setExtras is called. The constructor does not set it.
     */
    private ArrayList<Recipient> extras;
    private String code5;
    private String label5;
    private String url6;
    private String note;



    public ExtendedListResponse(String code, String label, String url, String note) {
        this.code5 = code;
        this.label5 = label;
        this.url6 = url;
        this.note = note;
    }

    public ArrayList<Recipient> getExtras() {
        return extras;
    }

    public void setExtras(ArrayList<Recipient> extras) {
        this.extras = extras;
    }

    /**
     * getCode and getLabel return the constructor values, not the BaseResponse fields.
     * BaseResponse setters therefore have no effect here.
     */
    @Override
    public String getCode() {
        return code5;
    }

    @Override
    public String getLabel() {
        return label5;
    }

    @Override
    public String getUrl() {
        return url6;
    }
}
