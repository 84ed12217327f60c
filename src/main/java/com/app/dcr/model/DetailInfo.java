/*
 * Response model set entirely by its constructor, like AccountInfo, plus a recipient name;
 * getCode, getLabel and getUrl return message, responseTypeId and status rather than the inherited
 * fields.
 */
package com.app.dcr.model;

import java.io.Serializable;

public class DetailInfo extends BaseResponse implements Payload, Serializable {
    private String message;
    private String responseTypeId;
    private String responseStatusId;

    private String status;

    private String recipientName;


    public DetailInfo(String message, String responseTypeId, String responseStatusId, String status,
                      String recipientName) {
        this.message = message;
        this.responseTypeId = responseTypeId;
        this.responseStatusId = responseStatusId;
        this.status = status;
        this.recipientName = recipientName;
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
        return status ;
    }

    /**
     * recipientName has no setter, so it keeps the value given to the constructor.
     */
    public String getRecipientName(){
        return recipientName;
    }
}
