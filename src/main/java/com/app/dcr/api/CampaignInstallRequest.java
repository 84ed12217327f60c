/*
 * Sends a user id and a package name, and parses the reply into a BaseResponse of id and code.
 * parse delegates to parseResponse.
 */
package com.app.dcr.api;

import android.content.Context;

import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.Payload;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignInstallRequest extends ApiCallbacks {

	private Context context;

	public CampaignInstallRequest(Context context, String userId,
			String packageName, ResponseListener responseListener) {
		super(context,
				"https://service.example/Userapp/add-user-installed-campaign.php?",
				responseListener);

		addParam("user_id", userId);
		addParam("package_name", packageName);

		this.context = context;
	}

	@Override
	public Payload parse(String responseString) throws JSONException {
		return parseResponse(responseString);
	}

	public BaseResponse parseResponse(String responseString)
			throws JSONException {

		JSONObject json = new JSONObject(responseString);

		BaseResponse payload = new BaseResponse();
		
		// Unlike the other requests here, there is no status_code check and no "1" fallback: the
		// id is whatever "status" holds. An absent "status" gives an empty id, just as an absent
		// "msg" gives an empty code.
		payload.setId(json.optString("status"));
		payload.setCode(json.optString("msg"));

		return payload;
	}

	@Override
	public void setProgress(int progress) {

	}

	@Override
	public Observable getObservable() {
		return null;
	}

	@Override
	public int getRetryCount() {
		return 0;
	}
}
