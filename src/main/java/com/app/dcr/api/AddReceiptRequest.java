/*
 * Sends a six-field account-registration request for a user and parses the JSON reply into an
 * AccountInfo. The constructor hands the endpoint and listener to the ApiCallbacks superclass and
 * then adds each field with addParam. The overridden parse delegates to parseResponse, so the
 * typed result can also be obtained directly.
 */
package com.app.dcr.api;

import android.content.Context;

import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.AccountInfo;
import com.app.dcr.model.Payload;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class AddReceiptRequest extends ApiCallbacks {

	private Context context;

	public AddReceiptRequest(Context context, String userId, String mobile,
			String accountNo, String ifsc, String recipientName,
			String recipientMobile, ResponseListener responseListener) {
		super(context, "https://service.example/Userapp/Addreceipt.php?",
				responseListener);

		// Each value is registered under a short key as written here: for example, accountNo goes
		// under "acno" and recipientMobile under "rmno".
		addParam("userid", userId);
		addParam("mno", mobile);
		addParam("acno", accountNo);
		addParam("ifsc", ifsc);
		addParam("rname", recipientName);
		addParam("rmno", recipientMobile);

		this.context = context;
	}

	@Override
	public Payload parse(String responseString) throws JSONException {
		return parseResponse(responseString);
	}

	public AccountInfo parseResponse(String responseString) throws JSONException {

		JSONObject json = new JSONObject(responseString);

		String message = json.optString("message");
		String responseTypeId = json.optString("response_type_id");
		String responseStatusId = json.optString("response_status_id");
		String status = json.optString("status");

		AccountInfo payload = new AccountInfo(message, responseTypeId,
				responseStatusId, status);
		
		// A reply without "status_code" gets the id "1", so {"status":"ok","msg":"Added"} yields
		// id "1" and code "Added". optString turns any missing field into an empty string instead
		// of throwing.
		if (json.has("status_code")) {
			payload.setId(json.optString("status_code"));
		} else {
			payload.setId("1");
		}
	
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
