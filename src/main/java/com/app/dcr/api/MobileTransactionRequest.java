/*
 * Requests transaction records for a user between two dates and parses the optional "Transaction"
 * array into TransactionItem records inside a ReportListResponse. parseResponse fills the reports
 * from parseTransactions when the key exists, then sets the id and code; it uses "1" when
 * "status_code" is missing and reads the code from "message". Each record keeps every value as a
 * raw string, including amounts, balances and the five commission fields.
 */
package com.app.dcr.api;

import android.content.Context;

import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ResponseListener;
import com.app.dcr.model.Payload;
import com.app.dcr.model.ReportListResponse;
import com.app.dcr.model.TransactionItem;

import java.util.ArrayList;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileTransactionRequest extends ApiCallbacks {

	private Context context;

	public MobileTransactionRequest(Context context, String username,
			String fromDate, String toDate, ResponseListener responseListener) {
		super(context,
				"https://service.example/Userapp/Mtransaction.php?",
				responseListener);

		addParam("username", username);
		// The dates are registered under "fdate" and "tdate" exactly as given, with no check on
		// their format or order.
		addParam("fdate", fromDate);
		addParam("tdate", toDate);

		this.context = context;
	}

	@Override
	public Payload parse(String responseString) throws JSONException {
		return parseResponse(responseString);
	}

	public ReportListResponse parseResponse(String responseString) throws JSONException {

		JSONObject json = new JSONObject(responseString);

		ReportListResponse payload = new ReportListResponse();

		if (json.has("Transaction")) {
			// Without "Transaction", setReports is not called. A present value that is not an
			// array makes getJSONArray throw JSONException.
			payload.setReports(parseTransactions(json.getJSONArray("Transaction")));
		}

		if (json.has("status_code")) {
			payload.setId(json.optString("status_code"));
		} else {
			payload.setId("1");
		}

		payload.setCode(json.optString("message"));

		return payload;
	}

	private ArrayList<TransactionItem> parseTransactions(JSONArray jArray) {

		ArrayList<TransactionItem> transactions;

		// An empty array gives an empty list. Otherwise there is one TransactionItem per element,
		// in array order.
		if (jArray != null && jArray.length() > 0) {
			transactions = new ArrayList<TransactionItem>(jArray.length());
			int len = jArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = jArray.optJSONObject(i);

				String transactionId = json.optString("transactionid");
				String mobileNo = json.optString("mobile_no");
				String opCode = json.optString("opcode");
				String amount = json.optString("amount");
				String status = json.optString("status");
				// The key is read exactly as spelled, "Recepientid", and a reply using any other
				// spelling yields an empty string.
				String recipientId = json.optString("Recepientid");
				String openingBalance = json.optString("Openingbalance");
				String balance = json.optString("balance");
				String retailerCommission = json.optString("r_com");
				String distributorCommission = json.optString("d_com");
				String stockistCommission = json.optString("s_com");
				String organizationCommission = json.optString("o_com");
				String businessCommission = json.optString("b_com");
				String createDate = json.optString("create_date");

				// The constructor is positional. businessCommission is passed before
				// organizationCommission, and the recipient id is not among the arguments.
				TransactionItem transactionItem = new TransactionItem(transactionId, mobileNo,
						opCode, amount, status,
						openingBalance, balance, retailerCommission,
						distributorCommission, stockistCommission,
						businessCommission, organizationCommission, createDate);
				// The recipient id is applied through a setter after construction, because the
				// constructor call does not take it.
				transactionItem.setRecipientId(recipientId);

				transactions.add(transactionItem);

			}
		} else {
			transactions = new ArrayList<TransactionItem>();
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
