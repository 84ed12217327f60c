/*
 * First step of the money-transfer flow, where the user enters a customer mobile number. Submit
 * looks up the customer details for that number and the session user id. A successful reply
 * labelled "33" passes the OrderInfo and the number to TransferListener.onRecipientFound. Every
 * other reply is shown as an alert. This file also declares TransferListener, the callback
 * contract for the transfer steps. RecipientFragment and TransactionFragment take that same type.
 */
package com.app.dcr.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.dcr.BaseActivity;
import com.app.dcr.R;
import com.app.dcr.Utils.AppConstants;
import com.app.dcr.Utils.AppUtils;
import com.app.dcr.Utils.SessionManager;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.OrderInfo;
import com.app.dcr.model.Payload;
import com.app.dcr.model.Recipient;
import com.app.dcr.service.RequestFactory;

public class TransferFragment extends Fragment implements ApiCallbacks.ResponseCallback {

    SessionManager sessionManager;
    EditText mobileField;

    public void setTransferListener(TransferListener transferListener) {
        this.transferListener = transferListener;
    }

    /**
     * Must be set through setTransferListener before a lookup can succeed, because onResponse
     * calls it on success.
     */
    private TransferListener transferListener;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SessionManager supplies the user id sent with the customer lookup.
        sessionManager = SessionManager.getInstance(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_money_transfer, container, false);

        mobileField = (EditText) rootView.findViewById(R.id.edt_mobile_no);

        rootView.findViewById(R.id.img_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mobileNumber = mobileField.getText().toString();

                // Only emptiness is checked before the lookup is sent.
                if (TextUtils.isEmpty(mobileNumber)) {
                    mobileField.requestFocus();
                    mobileField.invalidate();
                    mobileField.setError("Please enter email id");
                } else {
                    RequestFactory requestFactory = new RequestFactory(getActivity());
                    // TransferFragment.this is needed here, because a plain this inside the
                    // anonymous click listener would refer to the listener rather than the
                    // fragment.
                    requestFactory.requestCustomerDetails(mobileNumber, sessionManager.getUserId(), TransferFragment.this);
                }
            }
        });

        // In debug builds the mobile field is prefilled with a fixed number.
        if(AppConstants.isDebug){
            mobileField.setText("9000000000");
        }

        return rootView;
    }


    @Override
    public void onResponse(final Payload payload, int responseCode) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).hideLoading();

                BaseResponse response = (BaseResponse) payload;

                // Id "1" is success. Ids "0" and "2" show the response code text. A null response
                // or any other id only hides the loading indicator.
                if (response != null && response.getId().equalsIgnoreCase("1")) {

                    // On success the payload is cast to OrderInfo, so that is the type this
                    // request must deliver.
                    OrderInfo orderInfo = (OrderInfo) payload;
                    // Only label "33" moves the flow on. The mobile number is read from the field
                    // when the reply arrives, not when the lookup was submitted.
                    if (orderInfo.getLabel().equalsIgnoreCase("33")) {
                        transferListener.onRecipientFound(orderInfo, mobileField.getText().toString());
                    } else
                        AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), response.getCode(), false);

                } else if (response != null && response.getId().equalsIgnoreCase("0")) {
                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), response.getCode(), false);
                } else if (response != null && response.getId().equalsIgnoreCase("2")) {
                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), response.getCode(), false);
                }
            }
        });
    }

    /**
     * Shows the loading indicator that onResponse and onError hide.
     */
    @Override
    public void onRequestStart() {
        ((BaseActivity) getActivity()).showLoading();
    }

    @Override
    public void onError(ApiError error) {
        // Returns early when the fragment is no longer attached, since the alert needs an
        // activity.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).hideLoading();

                // error code 2: no network connection
                if (error.getErrorCode() == 2) {
                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_connection_failed_alert_title),
                            getString(R.string.lbl_player_no_network), false);
                } else {
                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), error.getMessage(), false);
                }
            }
        });
    }


    /**
     * RecipientFragment calls onMobileEntered when its recipient image is tapped and
     * onRecipientSelected when a row is checked. This fragment calls onRecipientFound after a
     * successful lookup.
     */
    public interface TransferListener {

        public void onMobileEntered(String mobile);

        public void onRecipientFound(OrderInfo orderInfo, String mobile);

        public void onRecipientSelected(Recipient orderInfo, String mobile);
    }
}
