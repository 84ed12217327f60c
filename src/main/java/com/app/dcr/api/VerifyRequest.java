/*
 * Sends a user id, code, account and mobile number, and parses the reply into a DetailInfo
 * carrying the message, the status and, when present, a recipient name. parseResponse accepts both
 * the "message"/"msg" and the "status_code"/"status" spellings, and the "data" object is optional.
 */
package com.app.dcr.api;

import android.content.Context;

import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.DetailInfo;
import com.app.dcr.model.Payload;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyRequest extends ApiCallbacks {

	private Context context;

	public VerifyRequest(Context context, String userId, String code,
			String account, String mobile, ResponseListener responseListener) {
		super(context, "https://service.example/Userapp/verify.php?",
				responseListener);

		addParam("userid", userId);
		addParam("code", code);
		addParam("acc", account);
		addParam("mno", mobile);

		this.context = context;
	}

	@Override
	public Payload parse(String responseString) throws JSONException {
		return parseResponse(responseString);
	}

	public DetailInfo parseResponse(String responseString) throws JSONException {

		JSONObject json = new JSONObject(responseString);

		String message;

		if (json.has("message")) {
			message = json.optString("message");
		} else {
			message = json.optString("msg");
		}

		String responseTypeId = json.optString("response_type_id");
		String responseStatusId = json.optString("response_status_id");
		// Here the status_code-or-status value becomes the constructor's status, not the id.
		String status;

		if (json.has("status_code")) {
			status = json.optString("status_code");
		} else {
			status = json.optString("status");
		}

		// name stays empty when "data" is absent. A present "data" that is not an object makes
		// getJSONObject throw.
		String name = "";

		if (json.has("data")) {
			JSONObject dataJson = json.getJSONObject("data");
			name = dataJson.optString("recipient_name");
		}

		DetailInfo detailInfo = new DetailInfo(message, responseTypeId,
				responseStatusId, status, name);

		// The id is fixed at "1" for every parsed reply, whatever the status fields hold. The
		// status value goes into the constructor instead.
		detailInfo.setId("1");

		if (json.has("message")) {
			detailInfo.setCode(json.optString("message"));
		} else {
			detailInfo.setCode(json.optString("msg"));
		}

		return detailInfo;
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
