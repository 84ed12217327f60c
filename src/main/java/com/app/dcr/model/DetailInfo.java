package com.app.dcr.model;

import java.io.Serializable;

public class DetailInfo extends BaseResponse implements Payload, Serializable {
    private String code3;
    private String label3;
    private String secret;

    private String url4;

    private String note;


    public DetailInfo(String code, String label, String secret, String url, String note) {
        this.code3 = code;
        this.label3 = label;
        this.secret = secret;
        this.url4 = url;
        this.note = note;
    }

    /**
     * These overrides return the constructor values, so BaseResponse setCode, setLabel and setUrl
     * do not change what is reported.
     */
    @Override
    public String getCode() {
        return code3 ;
    }

    @Override
    public String getLabel() {
        return label3 ;
    }

    @Override
    public String getUrl() {
        return url4 ;
    }

    public String getNote(){
        return note;
    }
}
