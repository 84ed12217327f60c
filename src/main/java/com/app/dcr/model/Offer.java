/*
 * Value object for one offer campaign. It carries its campaign id, title, package, image and
 * redirect links, cost, payout, type, descriptions, active flag, update time, instruction and the
 * name of the tracking query parameter, all as strings. Several getters are named differently from
 * the fields they return, so check the mapping before reading a value: getRating gives the cost
 * and getDetails the short description. The active flag stays text rather than a boolean.
 */
package com.app.dcr.model;

import java.io.Serializable;

public class Offer extends BaseResponse implements Payload, Serializable {
    private String campId;
    private String name;
    private String pkg;
    private String imgLink;
    private String redirectLink;
    private String cost;
    private String type;
    private String payCost;
    private String desc;
    private String isActive;
    private String shortDesc;
    private String updateTime;
    private String instruction;
    private String googleAid;

    /**
     * Fourteen positional strings stored in declaration order; a swapped pair at a call site
     * compiles silently.
     */
    public Offer(String campId, String name, String pkg, String imgLink, String redirectLink,
                 String cost, String type, String payCost, String desc, String isActive,
                 String shortDesc, String updateTime, String instruction, String googleAid) {
        this.campId = campId;
        this.name = name;
        this.pkg = pkg;
        this.imgLink = imgLink;
        this.redirectLink = redirectLink;
        this.cost = cost;
        this.type = type;
        this.payCost = payCost;
        this.desc = desc;
        this.isActive = isActive;
        this.shortDesc = shortDesc;
        this.updateTime = updateTime;
        this.instruction = instruction;
        this.googleAid = googleAid;
    }

    public String getCampaignId() {
        return campId;
    }

    public String getTitle() {
        return name;
    }

    public String getPackageName() {
        return pkg;
    }

    public String getImageUrl() {
        return imgLink;
    }

    /**
     * The redirect link; the user id and campaign id are appended to it.
     */
    public String getBaseUrl() {
        return redirectLink;
    }

    /**
     * camp_cost, shown in the list row's rating text view.
     */
    public String getRating() {
        return cost;
    }

    public String getType() {
        return type;
    }

    /**
     * payCost, which is separate from the cost that getRating returns.
     */
    public String getPayout() {
        return payCost;
    }

    /**
     * short_desc.
     */
    public String getDetails() {
        return shortDesc;
    }

    /**
     * camp_desc, which is HTML.
     */
    public String getDescription() {
        return desc;
    }

    public String getInstruction() {
        return instruction;
    }

    /**
     * google_aid: the name of the query parameter that carries the tracking id.
     */
    public String getTrackingParam() {
        return googleAid;
    }
}
