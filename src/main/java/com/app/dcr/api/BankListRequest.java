/*
 * Fetches the bank list, which needs no request parameters, and turns the "banklist" array of the
 * JSON reply into an ItemListResponse of ItemInfo entries. parse delegates to parseResponse, which
 * builds the list through parseBanks and then sets the id.
 */
package com.app.dcr.api;

import android.content.Context;

import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.ItemInfo;
import com.app.dcr.model.ItemListResponse;
import com.app.dcr.model.Payload;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankListRequest extends ApiCallbacks {

	private Context context;

	public BankListRequest(Context context, ResponseListener responseListener) {
		super(context,
				"https://service.example/Userapp/bank_list.php?",
				responseListener);

		this.context = context;
	}

	@Override
	public Payload parse(String responseString) throws JSONException {
		return parseResponse(responseString);
	}

	public ItemListResponse parseResponse(String responseString)
			throws JSONException {

		JSONObject json = new JSONObject(responseString);

		ItemListResponse payload = new ItemListResponse();

		// getJSONArray throws JSONException if "banklist" is absent or is not an array, so such a
		// reply fails the whole parse instead of producing an empty list.
		payload.setItems(parseBanks(json.getJSONArray("banklist")));

		// The id is fixed at "1" here, and no status field of the reply is consulted.
		payload.setId("1");

		return payload;
	}

	private ArrayList<ItemInfo> parseBanks(JSONArray jArray) {

		ArrayList<ItemInfo> banks;

		// An empty array takes the else branch and yields an empty, non-null list. A three-element
		// array yields three ItemInfo entries in array order.
		if (jArray != null && jArray.length() > 0) {
			banks = new ArrayList<ItemInfo>(jArray.length());
			int len = jArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = jArray.optJSONObject(i);

				// Missing keys in an entry become empty strings through optString rather than
				// errors.
				String bankName = json.optString("bankname");
				String shortCode = json.optString("Short_Code");
				String imps = json.optString("IMPS");
				String neft = json.optString("NEFT");
				String accountVerification = json.optString("Account_verification");

				banks.add(new ItemInfo(bankName, shortCode,
						imps, neft, accountVerification));

			}
		} else {
			banks = new ArrayList<ItemInfo>();
		}

		return banks;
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
