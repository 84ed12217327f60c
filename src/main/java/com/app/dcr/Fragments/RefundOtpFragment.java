/*
 * Asks the server to resend the refund OTP for a typed transaction id and shows the reply in an
 * alert. onClick checks the field and calls RequestFactory.requestResendRefundOtp with this
 * fragment as callback. onRequestStart shows the BaseActivity loading view, and onResponse and
 * onError post to the main thread, hide it and pick an alert from the reply.
 */
package com.app.dcr.Fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.dcr.BaseActivity;
import com.app.dcr.R;
import com.app.dcr.Utils.AppUtils;
import com.app.dcr.network.ApiCallbacks;
import com.app.dcr.network.ApiError;
import com.app.dcr.service.RequestFactory;
import com.app.dcr.model.BaseResponse;
import com.app.dcr.model.Payload;

public class RefundOtpFragment extends Fragment implements View.OnClickListener, ApiCallbacks.ResponseCallback {
    EditText transactionIdField;


    public RefundOtpFragment() {


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_refund_otp, container, false);
        // The field and the button listener are both set in onCreateView, so onClick can rely on
        // the field once the view exists.
        transactionIdField = (EditText) view.findViewById(R.id.edt_transaction_id);
        view.findViewById(R.id.img_resend_otp).setOnClickListener(this);
        return view;

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_resend_otp:
                String transactionId = transactionIdField.getText().toString();


                // An empty id focuses the field and shows an error, and no request is sent. Text
                // of spaces counts as filled.
                if (TextUtils.isEmpty(transactionId)) {
                    transactionIdField.requestFocus();
                    transactionIdField.invalidate();
                    transactionIdField.setError("Please transaction id");
                    return;
                }

                // The progress indicator is shown before the request; the loading view from
                // onRequestStart is hidden in both reply paths.
                AppUtils.showProgress(getActivity());
                RequestFactory requestFactory = new RequestFactory(getActivity());
                requestFactory.requestResendRefundOtp(transactionId, RefundOtpFragment.this);

                break;

        }
    }

    @Override
    public void onResponse(final Payload payload, int cmd) {
        // A reply after the fragment has lost its activity is dropped, since posting to the main
        // thread needs it.
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).hideLoading();

                BaseResponse response = (BaseResponse) payload;

                if (response != null && response.getId().equalsIgnoreCase("1")) {

                    // Id "1" with label "169" shows an alert whose button goes back a screen.
                    // Other labels, "0" and "2" show the server's code text and stay; any other id
                    // only hides loading.
                    if (response.getLabel().equalsIgnoreCase("169")) {
                        AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), response.getCode(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().onBackPressed();
                            }
                        });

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

    @Override
    public void onRequestStart() {
        ((BaseActivity) getActivity()).showLoading();
    }

    @Override
    public void onError(final ApiError error) {

        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((BaseActivity) getActivity()).hideLoading();
                // Code 2 maps to the no-network alert, and other codes show the error message.
                if (error.getErrorCode() == 2) {
                    AppUtils.showAlert(getActivity(), getString(R.string.lbl_connection_failed_alert_title), getString(R.string.lbl_player_no_network), false);
                    return;
                }
                AppUtils.showAlert(getActivity(), getString(R.string.lbl_url_alert), error.getMessage(), false);
            }
        });
    }
}
