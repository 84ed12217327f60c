/*
 * Requests an OTP for a mobile number, optionally marked as a forgotten-password request. It
 * parses the reply into a BaseResponse using the same status and message fallbacks as the OTP
 * check.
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

public class OtpGenerateRequest extends ApiCallbacks {

	private Context context;

	public OtpGenerateRequest(Context context, String mobile,
			boolean forgotPassword, ResponseListener responseListener) {
		super(context,
				"https://service.example/Userapp/OTPgenrat.php?",
				responseListener);

		addParam("mno", mobile);
		// The "frg" parameter is added only when forgotPassword is true. When it is false, the
		// parameter is left out entirely rather than sent with another value.
		if (forgotPassword) {
			addParam("frg", "Forget");
		}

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

		// For example, {"status_code":"200","msg":"Sent"} gives id "200" and code "Sent", since
		// "message" is absent.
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
