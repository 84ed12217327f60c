/*
 * Fetches the campaign list and turns the JSON reply into a ContactListResponse of Offer objects.
 * The constructor sends no parameters beyond the base request's own. parse delegates to parseJson,
 * which reads the status and message and hands the camp_list array to parseCampaigns. Each parsed
 * row also overwrites the shared static AppConstants.campId, so after a parse that field holds the
 * last row's id.
 */
package com.app.dcr.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.Offer;
import com.app.dcr.model.ContactListResponse;
import com.app.dcr.model.Payload;

public class CampaignListRequest extends ApiCallbacks {

    private Context context;

    /**
     * Entry point for the raw reply; it returns parseJson's ContactListResponse as the Payload.
     */
    @Override
    public Payload parse(String response) throws JSONException {
        return parseJson(response);
    }

    public CampaignListRequest(Context context, ResponseListener callback) {
        super(context, "https://backend.example/Userapp/camp_list.php?", callback);
        this.context = context;
    }

    /**
     * Contacts are set only if camp_list is present. A missing status_code becomes id "1", so
     * {"message":"empty"} gives id "1" and code "empty".
     */
    public ContactListResponse parseJson(String response) throws JSONException {
        JSONObject object = new JSONObject(response);
        ContactListResponse contactResponse = new ContactListResponse();
        if (object.has("camp_list")) {
            ArrayList<Offer> contacts = parseCampaigns(object.getJSONArray("camp_list"));
            contactResponse.setContacts(contacts);
        }
        if (object.has("status_code")) {
            contactResponse.setId(object.optString("status_code"));
        }else{
            contactResponse.setId("1");
        }
        contactResponse.setCode(object.optString("message"));
        return contactResponse;
    }

    /**
     * Produces one Offer per row, with capacity sized to the array; a null or empty array yields a
     * fresh empty list rather than null.
     */
    private ArrayList<Offer> parseCampaigns(JSONArray jsonArray) {
        ArrayList<Offer> offers;
        if (jsonArray != null && jsonArray.length() > 0) {
            offers = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                // Because this is a static field, any other code reading AppConstants.campId sees
                // the most recently parsed row; with two rows it ends as the second row's camp_id.
                com.app.dcr.Utils.AppConstants.campId = object.optString("camp_id");
                String camp_name = object.optString("camp_name");
                String camp_pkg_name = object.optString("camp_pkg_name");
                String camp_img_link = object.optString("camp_img_link");
                String camp_redirect_link = object.optString("camp_redirect_link");
                String camp_cost = object.optString("camp_cost");
                String camp_pay_cost = object.optString("camp_pay_cost");
                String camp_type = object.optString("camp_type");
                String camp_desc = object.optString("camp_desc");
                String is_active = object.optString("is_active");
                String short_desc = object.optString("short_desc");
                String update_time = object.optString("update_time");
                String instruction = object.optString("instruction");
                String google_aid = object.optString("google_aid");
                // camp_type is passed ahead of camp_pay_cost, unlike the read order, so this order
                // must match Offer's constructor.
                offers.add(new Offer(com.app.dcr.Utils.AppConstants.campId, camp_name, camp_pkg_name, camp_img_link, camp_redirect_link, camp_cost, camp_type, camp_pay_cost, camp_desc, is_active, short_desc, update_time, instruction, google_aid));
            }
        } else {
            offers = new ArrayList<>();
        }
        return offers;
    }

    /**
     * State is not tracked: setState discards its argument, getObservable returns null and
     * getState always returns 0.
     */
    @Override
    public void setState(int state) {}

    @Override
    public Observable getObservable() {
        return null;
    }

    @Override
    public int getState() {
        return 0;
    }
}
