/*
 * Fetches the recipients for a mobile number and parses them into an ExtendedListResponse of
 * Recipient records. parseResponse reads the top-level message and status fields and requires a
 * "data" object holding a "recipient_list" array. It converts that array through parseRecipients
 * and then sets the id and code. Every recipient attribute, including flags such as is_verified
 * and is_otp_required, is kept as a raw string rather than a boolean.
 */
package com.app.dcr.api;

import android.content.Context;

import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.ExtendedListResponse;
import com.app.dcr.model.Payload;
import com.app.dcr.model.Recipient;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipientRequest extends ApiCallbacks {

	private Context context;

	public RecipientRequest(Context context, String mobile,
			ResponseListener responseListener) {
		super(context,
				"https://service.example/Userapp/recipient.php?",
				responseListener);

		addParam("mno", mobile);

		this.context = context;
	}

	@Override
	public Payload parse(String responseString) throws JSONException {
		return parseResponse(responseString);
	}

	public ExtendedListResponse parseResponse(String responseString)
			throws JSONException {

		JSONObject json = new JSONObject(responseString);

		String message = json.optString("message");
		String responseTypeId = json.optString("response_type_id");
		String responseStatusId = json.optString("response_status_id");
		String status = json.optString("status");
		// getJSONObject here and getJSONArray below throw JSONException when "data" or
		// "recipient_list" is missing or of the wrong type. An error reply without them therefore
		// fails the parse before any id is set.
		JSONObject dataJson = json.getJSONObject("data");

		ExtendedListResponse payload = new ExtendedListResponse(message,
				responseTypeId, responseStatusId, status);

		payload.setExtras(parseRecipients(dataJson.getJSONArray("recipient_list")));

		// With no "status_code" the id defaults to "1". The code comes from "msg", while the
		// message given to the constructor came from "message".
		if (json.has("status_code")) {
			payload.setId(json.optString("status_code"));
		} else {
			payload.setId("1");
		}

		payload.setCode(json.optString("msg"));

		return payload;
	}

	private ArrayList<Recipient> parseRecipients(JSONArray jArray) {

		ArrayList<Recipient> recipients;

		// An empty "recipient_list" yields an empty list, and a list of two gives two Recipient
		// objects in array order.
		if (jArray != null && jArray.length() > 0) {
			recipients = new ArrayList<Recipient>(jArray.length());
			int len = jArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = jArray.optJSONObject(i);

				String isVerified = json.optString("is_verified");
				String isOtpRequired = json.optString("is_otp_required");
				String recipientId = json.optString("recipient_id");
				String recipientMobile = json.optString("recipient_mobile");
				String recipientName = json.optString("recipient_name");
				String recipientIdType = json.optString("recipient_id_type");
				String allowedChannel = json.optString("allowed_channel");
				String selfAccount = json.optString("is_self_account");
				String rblBC = json.optString("is_rblbc_recipient");
				String account = json.optString("account");
				String ifscStatus = json.optString("ifsc_status");
				String bank = json.optString("bank");
				String channel = json.optString("channel");
				String availableChannel = json.optString("available_channel");
				String ifsc = json.optString("ifsc");
				String accountType = json.optString("account_type");

				// All sixteen values are passed positionally, in the order they are read. Adding a
				// field therefore means changing both the read and the argument position.
				recipients.add(new Recipient(isVerified, isOtpRequired,
						recipientId, recipientMobile, recipientName,
						recipientIdType, allowedChannel, selfAccount, rblBC,
						account, ifscStatus, bank, channel, availableChannel,
						ifsc, accountType));

			}
		} else {
			recipients = new ArrayList<Recipient>();
		}

		return recipients;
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
