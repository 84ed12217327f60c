package com.app.dcr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data model to parse the basic api response status code.
 */
public class StatusResponse {
    /**
     * Gson fills this from the JSON key status_code. It stays 0 when the key is absent.
     */
    @Expose
    @SerializedName("status_code")
    public long statusCode;
}
