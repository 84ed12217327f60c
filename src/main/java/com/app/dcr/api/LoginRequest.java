/*
 * Sends a username and password and parses the reply into a UserInfo with registration, name,
 * contact and wallet fields. parse delegates to parseResponse, which reads every field with
 * optString, so missing fields become empty strings instead of errors.
 */
package com.app.dcr.api;

import android.content.Context;

import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.Payload;
import com.app.dcr.model.UserInfo;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends ApiCallbacks {

	private Context context;

	public LoginRequest(Context context, String username, String password,
			ResponseListener responseListener) {
		super(context,
				"https://service.example/Userapp/login.php?",
				responseListener);

		addParam("username", username);
		addParam("password", password);

		this.context = context;
	}

	@Override
	public Payload parse(String responseString) throws JSONException {
		return parseResponse(responseString);
	}

	public UserInfo parseResponse(String responseString) throws JSONException {

		JSONObject json = new JSONObject(responseString);

		String erId = json.optString("erid");
		String regId = json.optString("regid");
		String firstName = json.optString("fname");
		String lastName = json.optString("lname");
		String mobileNo = json.optString("mo_no");
		String email = json.optString("email");
		String wallet = json.optString("wallet");

		// erId is read first but passed last, after wallet.
		UserInfo userInfo = new UserInfo(regId, firstName, lastName, mobileNo,
				email, wallet, erId);
		
		// There is no "1" fallback here: a reply without "status_code" leaves the id as an empty
		// string. The code comes from "message".
		userInfo.setId(json.optString("status_code"));
		userInfo.setCode(json.optString("message"));

		return userInfo;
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
