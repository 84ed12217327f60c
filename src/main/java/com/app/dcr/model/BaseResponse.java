/*
 * Shared id, code, label, url and summary strings for the response models, each written by its own
 * setter; several subclasses override getCode, getLabel or getUrl to return fields of their own.
 */
package com.app.dcr.model;

import java.io.Serializable;

/**
 * Base model class which is extended by the response model classes.
 */
public class BaseResponse implements Payload, Serializable {
    private String id;
    private String code;
    private String label;
    private String url;
     /**
      * summary has a setter but no getter in this class, so here it can only be written.
      */
     private String summary;

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
