/*
 * Response model filled once by its constructor; it overrides three BaseResponse getters to return
 * its own strings instead of the inherited fields.
 */
package com.app.dcr.model;

import java.io.Serializable;

public class AccountInfo extends BaseResponse implements Payload, Serializable {
    private String message;
    private String responseTypeId;
    private String responseStatusId;

    private String status;


    public AccountInfo(String message, String responseTypeId, String responseStatusId, String status) {
        this.message = message;
        this.responseTypeId = responseTypeId;
        this.responseStatusId = responseStatusId;
        this.status = status;
    }

    /**
     * Mapping: getCode gives message, getLabel gives responseTypeId and getUrl gives status.
     */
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
}
