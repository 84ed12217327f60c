/*
 * Requests a user's bill-payment records between two dates and parses the reply into a
 * UserListResponse whose user list holds BillTransaction records. parseResponse fills the list
 * from the optional "Transaction" array via parseTransactions, then sets the id and code from the
 * top-level fields. The date strings go to addParam unchanged, so their format is whatever the
 * caller supplies.
 */
package com.app.dcr.api;

import android.content.Context;

import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.BillTransaction;
import com.app.dcr.model.UserListResponse;
import com.app.dcr.model.Payload;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillTransactionRequest extends ApiCallbacks {

	private Context context;

	public BillTransactionRequest(Context context, String username,
			String fromDate, String toDate, ResponseListener responseListener) {
		super(context,
				"https://service.example/Userapp/billtransaction.php?",
				responseListener);

		addParam("username", username);
		// fromDate and toDate are registered under "fdate" and "tdate". Nothing here checks that
		// fromDate comes before toDate.
		addParam("fdate", fromDate);
		addParam("tdate", toDate);

		this.context = context;
	}

	@Override
	public Payload parse(String responseString) throws JSONException {
		return parseResponse(responseString);
	}

	public UserListResponse parseResponse(String responseString)
			throws JSONException {

		JSONObject json = new JSONObject(responseString);

		UserListResponse payload = new UserListResponse();

		// With no "Transaction" key, setUsers is never called on the payload.
		if (json.has("Transaction")) {
			// getJSONArray still throws JSONException when "Transaction" exists but is not an
			// array.
			payload.setUsers(parseTransactions(json.getJSONArray("Transaction")));
		}

		// Without "status_code" the id becomes "1". The code here comes from "message", not from
		// "msg" as in the bill payment reply.
		if (json.has("status_code")) {
			payload.setId(json.optString("status_code"));
		} else {
			payload.setId("1");
		}

		payload.setCode(json.optString("message"));

		return payload;
	}

	private ArrayList<BillTransaction> parseTransactions(JSONArray jArray) {

		ArrayList<BillTransaction> transactions;

		// An empty array produces an empty list. Otherwise there is one BillTransaction per
		// element, kept in array order, with the list capacity preset to the element count.
		if (jArray != null && jArray.length() > 0) {
			transactions = new ArrayList<BillTransaction>(jArray.length());
			int len = jArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = jArray.optJSONObject(i);

				String transactionId = json.optString("transactionid");
				String mobileNo = json.optString("mobile_no");
				String customerName = json.optString("Customer_name");
				String consumerNo = json.optString("Consumer_no");
				String amount = json.optString("Amount");
				String availableBalance = json.optString("Availablebalance");
				String openingBalance = json.optString("Opening_balance");
				// The commission keys are read with the spellings used here, such as
				// "retailer_comission" and "superdistributer_comission". A reply using any other
				// spelling would not match, and optString would return an empty string.
				String retailerCommission = json
						.optString("retailer_comission");
				String distributorCommission = json
						.optString("distributer_comission");
				String stockistCommission = json
						.optString("superdistributer_comission");
				String organizationCommission = json
						.optString("organization_comission");
				String businessCommission = json.optString("bussiness_comission");
				String status = json.optString("status");
				String createDate = json.optString("create_date");

				// The constructor is positional, so argument order matters. businessCommission is
				// passed before organizationCommission, and createDate before status, unlike the
				// order in which the fields are read.
				transactions.add(new BillTransaction(transactionId, mobileNo,
						customerName, consumerNo, amount, availableBalance,
						openingBalance, retailerCommission,
						distributorCommission, stockistCommission,
						businessCommission, organizationCommission, createDate,
						status));

			}
		} else {
			transactions = new ArrayList<BillTransaction>();
		}

		return transactions;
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
