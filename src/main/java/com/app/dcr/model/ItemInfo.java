package com.app.dcr.model;

import java.io.Serializable;

public class ItemInfo extends BaseResponse implements Payload, Serializable {
    private String id;
    private String code;
    private String note;
    private String label;
    private String url;


    /**
     * getId2 and getCode2 read this class's fields. The inherited getId and getCode still return
     * the BaseResponse fields.
     */
    public String getId2() {
        return id;
    }

    public String getCode2() {
        return code;
    }

    public String getNote() {
        return note;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public ItemInfo(String id, String code, String label, String url, String note) {
        this.id = id;
        this.code = code;
        this.label = label;
        this.url = url;
        this.note = note;
    }
}
