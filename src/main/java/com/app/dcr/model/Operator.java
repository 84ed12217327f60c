/*
 * Holds one operator row of a reply as five strings fixed at construction. It extends BaseResponse
 * and is a Payload, so a request's parse step can return it. Callers read the regular and scheme
 * opcodes through getCode and getSpecialCode.
 */
package com.app.dcr.model;

import java.io.Serializable;

public class Operator extends BaseResponse implements Payload, Serializable {
    private String service;
    private String operatorName;
    private String regularOpcode;
    private String schemOpcode;
    private String status;

    /**
     * All five values are taken by position, so the argument order must match the order in which
     * the parser reads them.
     */
    public Operator(String service, String operatorName, String regularOpcode,
                    String schemOpcode, String status) {
        this.service = service;
        this.operatorName = operatorName;
        this.regularOpcode = regularOpcode;
        this.schemOpcode = schemOpcode;
        this.status = status;
    }

    public String getServiceType() {
        return service;
    }

    public String getName() {
        return operatorName;
    }

    /**
     * The regular opcode; hides the BaseResponse code, like AccountInfo.
     */
    @Override
    public String getCode() {
        return regularOpcode;
    }

    /**
     * The scheme opcode.
     */
    public String getSpecialCode() {
        return schemOpcode;
    }

    public String getStatus() {
        return status;
    }
}
