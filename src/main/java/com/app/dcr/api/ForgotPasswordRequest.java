/*
 * Sends a mobile number and a password, and reduces the reply to a BaseResponse. parse delegates
 * to parseResponse, which accepts either of two key spellings for both the status and the message.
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

public class ForgotPasswordRequest extends ApiCallbacks {

	private Context context;

	public ForgotPasswordRequest(Context context, String mobile,
			String password, ResponseListener responseListener) {
		super(context, "https://service.example/Userapp/forgotpass.php?",
				responseListener);

		addParam("mno", mobile);
		addParam("pass", password);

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

		// Each field has a fallback key. For example, {"status":"0","msg":"Invalid"} yields id "0"
		// and code "Invalid", while a reply with "status_code" and "message" uses those instead.
		// If neither key of a pair exists, the value is an empty string.
		if (json.has("status_code")) {
			payload.setId(json.optString("status_code"));
		} else {
			payload.setId(json.optString("status"));
		}

		if (json.has("message")) {
			payload.setCode(json.optString("message"));
		} else {
			payload.setCode(json.optString("msg"));
		}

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
