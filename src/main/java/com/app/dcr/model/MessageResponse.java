/*
 * Plain message reply that reuses BaseResponse's accessors, so callers written for other replies
 * can read it. The status id and status are only stored.
 */
package com.app.dcr.model;

import java.io.Serializable;

public class MessageResponse extends BaseResponse implements Payload, Serializable {
    private String msg;
    private String responseTypeId;
    private String responseStatusId;
    private String status;

    public MessageResponse(String msg, String responseTypeId, String responseStatusId,
                           String status) {
        this.msg = msg;
        this.responseTypeId = responseTypeId;
        this.responseStatusId = responseStatusId;
        this.status = status;
    }

    @Override
    public String getCode() {
        // Callers that alert with getCode(), as TransactionActivity does for failed replies, show
        // this message text.
        return msg;
    }

    /**
     * The response type id; TransactionFragment treats "325" as a completed transfer.
     */
    @Override
    public String getUrl() {
        return responseTypeId;
    }
}
