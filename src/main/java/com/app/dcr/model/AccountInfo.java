package com.app.dcr.model;

import java.io.Serializable;

public class AccountInfo extends BaseResponse implements Payload, Serializable {
    private String code2;
    private String label2;
    private String secret;

    private String url2;


    public AccountInfo(String code2, String label2, String secret, String url2) {
        this.code2 = code2;
        this.label2 = label2;
        this.secret = secret;
        this.url2 = url2;
    }

    /**
     * These getters return the constructor values and hide the BaseResponse fields, so its setters
     * do not change them.
     */
    @Override
    public String getCode() {
        return code2 ;
    }

    @Override
    public String getLabel() {
        return label2 ;
    }

    @Override
    public String getUrl() {
        return url2 ;
    }
}
