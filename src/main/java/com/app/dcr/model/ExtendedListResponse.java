/*
 * Response model pairing a settable list of Recipient entries with four strings fixed by the
 * constructor; three of those strings back the overridden getters.
 */
package com.app.dcr.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ExtendedListResponse extends BaseResponse implements Payload, Serializable {
    /**
     * The constructor does not set extras, so getExtras returns null until setExtras is called.
     */
    private ArrayList<Recipient> extras;
    private String message;
    private String responseTypeId;
    private String responseStatusId;
    private String status;



    public ExtendedListResponse(String message, String responseTypeId, String responseStatusId,
                                String status) {
        this.message = message;
        this.responseTypeId = responseTypeId;
        this.responseStatusId = responseStatusId;
        this.status = status;
    }

    public ArrayList<Recipient> getExtras() {
        return extras;
    }

    public void setExtras(ArrayList<Recipient> extras) {
        this.extras = extras;
    }

    /**
     * getCode, getLabel and getUrl return the constructor values, not the BaseResponse fields.
     * BaseResponse setCode, setLabel and setUrl therefore have no effect here.
     */
    @Override
    public String getCode() {
        return message;
    }

    @Override
    public String getLabel() {
        return responseTypeId;
    }

    @Override
    public String getUrl() {
        // getUrl returns responseStatusId here, whereas AccountInfo and DetailInfo return status
        // from their getUrl.
        return responseStatusId;
    }
}
