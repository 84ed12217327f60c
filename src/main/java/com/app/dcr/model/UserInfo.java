/*
 * Holds the logged-in user's details from the login reply as strings and exposes them through
 * getters. load() copies the registration id into the process-wide AppConstants.userId. Until
 * load() is called, code reading that static does not see this user.
 */
package com.app.dcr.model;

import com.app.dcr.Utils.AppConstants;

import java.io.Serializable;

public class UserInfo extends BaseResponse implements Payload, Serializable {
    private String regId;
    private String firstName;
    private String lastName;
    private String mobileNo;
    private String email;
    private String wallet;
    private String erId;

    public UserInfo(String regId, String firstName, String lastName, String mobileNo,
                    String email, String wallet, String erId) {
        this.regId = regId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.mobileNo = mobileNo;
        this.email = email;
        this.wallet = wallet;
        this.erId = erId;
    }

    /**
     * Publishes the user id through AppConstants.userId.
     */
    public void load() {
        // This is a static write: the last UserInfo loaded wins, and the value lasts for the
        // process, not for this object.
        AppConstants.userId = regId;
    }

    public String getUserId() {
        return regId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobile() {
        return mobileNo;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The wallet balance as text; getName returns this same value.
     */
    public String getWalletBalance() {
        return wallet;
    }

    /**
     * The erid from the login reply.
     */
    public String getToken() {
        return erId;
    }

    /**
     * Returns the wallet: MainActivity shows it as "Rs <getName()>" in the action-bar menu.
     */
    public String getName() {
        return wallet;
    }
}
