/*
 * Value object for one customer limit in a reply: its name and the remaining and used amounts, all
 * kept as the received strings.
 */
package com.app.dcr.model;

import java.io.Serializable;

public class CustomerLimit extends BaseResponse implements Payload, Serializable {
    private String remaining;
    private String name;
    private String used;

    /**
     * The argument order is remaining, name, used, which differs from the getters; swapping them
     * at a call site would mislabel the limit.
     */
    public CustomerLimit(String remaining, String name, String used) {
        this.remaining = remaining;
        this.name = name;
        this.used = used;
    }

    /**
     * The limit's name, e.g. "Wallet".
     */
    public String getType() {
        return name;
    }

    public String getRemainingLimit() {
        return remaining;
    }

    public String getUsedLimit() {
        return used;
    }
}
